/*
 * When placed, this block item picks one of three barricade blocks by hashing the clicked position
 * and uses that block's placement state. variantAt is a pure function of the packed position, so
 * the same spot always gets the same variant. getPlacementState returns null, which stops the
 * placement, when the block is not found or the chosen state cannot be placed there.
 */
package com.d3.horrorblocks.crafting;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block item that places one of the three Window Barricade variants, picked deterministically
 * from the clicked position.
 */
public final class RandomBarricadeItem extends BlockItem
{
    public RandomBarricadeItem(final Block block, final Item.Properties properties)
    {
        super(block, properties);
    }

    /** SplitMix64-style hash of the packed position. */
    public static int variantAt(final long packedPos)
    {
        long v = packedPos + 0x9E3779B97F4A7C15L;
        v = (v ^ (v >>> 30)) * 0xBF58476D1CE4E5B9L;
        v = (v ^ (v >>> 27)) * 0x94D049BB133111EBL;
        v ^= v >>> 31;
        // Folds the upper 32 bits into the lower ones before reducing. floorMod keeps the result
        // in 0 to 2 even when the int is negative.
        return Math.floorMod((int) (v ^ (v >>> 32)), 3);
    }

    @Override
    protected BlockState getPlacementState(final BlockPlaceContext context)
    {
        final int variant = variantAt(context.getClickedPos().asLong());
        // Uses the same naming as BarricadeChoice.option: 0, 1 and 2 map to window_barricade,
        // window_barricade_2 and window_barricade_3.
        final String id = variant == 0 ? "window_barricade" : "window_barricade_" + (variant + 1);
        final Block selected = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("after_the_end_decorations", id));
        if (selected == null)
        {
            return null;
        }
        final BlockState state = selected.getStateForPlacement(context);
        // canPlace checks whether the chosen state can go at the clicked spot; a null state from
        // the block or a failed check both give null.
        return state != null && canPlace(context, state) ? state : null;
    }
}
