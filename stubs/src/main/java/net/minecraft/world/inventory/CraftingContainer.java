// Stand-in for net.minecraft.world.inventory.CraftingContainer (Minecraft 1.21.1).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

import java.util.List;

public interface CraftingContainer extends Container {
    int getWidth();
    int getHeight();
    List<ItemStack> getItems();
}
