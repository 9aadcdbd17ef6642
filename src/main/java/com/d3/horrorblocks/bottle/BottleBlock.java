/*
 * A small glass block, with a 4 × 4 × 11-pixel shape, that a player picks up by using it with an
 * empty hand. On the server the block is removed and a BottleFeature item goes back to the
 * player's inventory.
 */
package com.d3.horrorblocks.bottle;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A bottle standing on a block; right-click picks it up again. */
public final class BottleBlock extends Block {

    private static final VoxelShape SHAPE = Block.box(6.0D, 0.0D, 6.0D, 10.0D, 11.0D, 10.0D);

    public BottleBlock() {
        // noOcclusion keeps the faces of neighbouring blocks from being culled behind this small
        // shape.
        super(BlockBehaviour.Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only the server changes the world. sidedSuccess returns success on both sides, so the
        // client shows the interaction as well.
        if (!level.isClientSide) {
            level.removeBlock(pos, false);
            // placeItemBackInInventory drops the item at the player when there is no room for it.
            player.getInventory().placeItemBackInInventory(new ItemStack(BottleFeature.ITEM.get()));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
