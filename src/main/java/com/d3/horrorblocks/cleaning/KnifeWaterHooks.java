/*
 * Turns bloody knives into plain knives when they touch water, whether a player holds them or they
 * lie as a dropped item. Both paths run only on the server and share one scan of the blocks under
 * a bounding box, which looks for a water surface or a filled water cauldron. A cauldron hit can
 * lower its fill level, but open water is never used up. The wet check runs the same scan without
 * consuming anything.
 */
package com.d3.horrorblocks.cleaning;

import com.d3.horrorblocks.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

/** Hooks that clean bloody knives in water or water cauldrons. */
public final class KnifeWaterHooks {
    private KnifeWaterHooks() {}

    private static boolean bloody(ItemStack stack) { return stack.is(ModItems.BLOODY_KNIFE.get()); }
    /**
     * The copy keeps the stack's count and its data components and only changes the item.
     */
    private static ItemStack clean(ItemStack stack) { return stack.transmuteCopy(ModItems.KNIFE.get(), stack.getCount()); }

    public static boolean wet(Level level, AABB bounds) { return rinse(level, bounds, false); }

    private static boolean rinse(Level level, AABB bounds, boolean consumeCauldron) {
        // Each block position covered by the floored bounds is tested, and the first water or
        // cauldron hit ends the scan.
        for (BlockPos pos : BlockPos.betweenClosed((int) Math.floor(bounds.minX), (int) Math.floor(bounds.minY), (int) Math.floor(bounds.minZ), (int) Math.floor(bounds.maxX), (int) Math.floor(bounds.maxY), (int) Math.floor(bounds.maxZ))) {
            FluidState fluid = level.getFluidState(pos);
            // The water box uses the fluid's actual height, so a shallow flowing layer only counts
            // when the bounds dip into it.
            if (fluid.is(FluidTags.WATER) && bounds.intersects(new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + fluid.getHeight(level, pos), pos.getZ() + 1))) return true;
            BlockState state = level.getBlockState(pos);
            if (!state.is(Blocks.WATER_CAULDRON)) continue;
            // Cauldron water rises from 6/16 by 3/16 per level, so level 1 gives 9/16 and level 3
            // gives 15/16 of a block.
            double height = (6 + 3 * state.getValue(LayeredCauldronBlock.LEVEL)) / 16.0;
            if (bounds.intersects(new AABB(pos.getX() + 0.125, pos.getY() + 0.25, pos.getZ() + 0.125, pos.getX() + 0.875, pos.getY() + height, pos.getZ() + 0.875))) {
                if (consumeCauldron) LayeredCauldronBlock.lowerFillLevel(state, level, pos);
                return true;
            }
        }
        return false;
    }

    public static void held(ItemStack stack, Level level, Entity entity) {
        // The stack must be the one currently in the player's main or off hand.
        if (level.isClientSide || !bloody(stack) || !(entity instanceof Player player) || stack != player.getMainHandItem() && stack != player.getOffhandItem()) return;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack held = player.getItemInHand(hand);
            // Each bloody hand rinses separately, so with knives in both hands a cauldron can be
            // lowered twice in one tick.
            if (bloody(held) && rinse(level, player.getBoundingBox(), true)) player.setItemInHand(hand, clean(held));
        }
    }

    public static boolean dropped(ItemEntity item) {
        if (!item.level().isClientSide && bloody(item.getItem()) && rinse(item.level(), item.getBoundingBox(), true)) item.setItem(clean(item.getItem()));
        // Always false, whether or not the item was cleaned.
        return false;
    }
}
