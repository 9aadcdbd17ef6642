package com.d3.horrorblocks.hanging;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Invisible click target in the air above a bare corpse: its outline is the
 * chain box of the corpse below, so a chain used on it hangs an offset chain there.
 */
public class ChainHitBlock extends Block {
    public ChainHitBlock() {
        super(BlockBehaviour.Properties.of().noCollission().noLootTable().replaceable());
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        BlockState below = level.getBlockState(pos.below());
        return OffsetChainBlock.corpse(below) ? HangingChain.chainShape(below, -1.0D) : Shapes.empty();
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }
}
