// Stand-in for net.minecraft.world.Containers (Minecraft 1.21.1).
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), container.getItem(i));
    }
    public static void dropContents(Level level, BlockPos pos, net.minecraft.core.NonNullList<ItemStack> items) {
        for (ItemStack stack : items) dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), stack);
    }
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        while (!stack.isEmpty()) {
            // Spawns at the block centre without motion; Minecraft randomises position and
            // velocity.
            ItemEntity item = new ItemEntity(level, x + 0.5, y + 0.5, z + 0.5, stack.split(level.random.nextInt(21) + 10));
            level.addFreshEntity(item);
        }
    }
}
