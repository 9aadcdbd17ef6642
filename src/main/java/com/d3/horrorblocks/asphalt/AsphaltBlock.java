/*
 * A block that faces one horizontal direction and has one fixed shape, chosen when it is built.
 * The shape is either a full cube or, when built as broken, a slab 13 pixels tall. On placement it
 * turns to face the player who places it.
 */
package com.d3.horrorblocks.asphalt;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class AsphaltBlock extends HorizontalDirectionalBlock {
    private final VoxelShape shape;

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        // The codec always hands back this same instance and reads no fields, so the broken flag
        // is not carried through it.
        return MapCodec.unit(this);
    }

    public AsphaltBlock(BlockBehaviour.Properties props, boolean broken) {
        super(props);
        // Block.box works in pixels, so the broken box covers 0 to 13 of 16 vertically. Both
        // shapes span the whole footprint, so one shape serves every facing.
        this.shape = broken ? Block.box(0, 0, 0, 16, 13, 16) : Shapes.block();
        // FACING is added in createBlockStateDefinition, so the default state needs a value for
        // it; north is the fallback until placement sets one.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The placer's horizontal look direction is reversed. For example, a player looking east
        // places a block facing west, back toward them.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return this.shape;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(FACING);
    }
}
