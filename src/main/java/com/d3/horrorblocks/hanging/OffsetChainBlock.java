/*
 * Provides a chain that looks like vanilla chain but stands off-centre above a corpse that is not
 * hanging, or above another such chain, so links can stack upward. Placement is refused unless the
 * block below is one of those anchors. FACING and LOWER are copied from the block below at
 * placement and again whenever that block changes; when the support is gone, the block turns into
 * a vertical vanilla chain. onPlace and onRemove keep the corpse's CHAIN_ABOVE flag matching
 * whether a chain sits on it, and pick-block and the displayed name report vanilla chain.
 */
package com.d3.horrorblocks.hanging;

import com.d3.horrorblocks.registry.ModBlocks;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChainBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A vanilla-looking chain that sits off-centre above a corpse.
 *
 * <p>It is placed when vanilla chain is used on a bare corpse, follows the
 * facing of the block below it, and turns back into a vanilla chain once that
 * support is gone.
 */
public final class OffsetChainBlock extends ChainBlock {
    @Override
    public MapCodec<ChainBlock> codec() {
        // The codec is bound to this one instance and carries no constructor arguments.
        return MapCodec.unit(this);
    }

    /** Facing copied from the block below. */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /** True when this link sits directly on a corpse; its shape then starts at {@link #BOTTOM}. */
    public static final BooleanProperty LOWER = BooleanProperty.create("lower_link");

    /**
     * Minimum Y of the box in getShape when LOWER is set; links without LOWER start at 0.
     */
    public static final double BOTTOM = 0.614313767445;

    public OffsetChainBlock() {
        // noOcclusion stops the thin, off-centre chain from culling the faces of neighbouring
        // blocks.
        super(BlockBehaviour.Properties.ofFullCopy(Blocks.CHAIN).noOcclusion());
        // AXIS and WATERLOGGED come from ChainBlock's state definition; getStateForPlacement
        // overwrites facing, lower and waterlogged.
        registerDefaultState(stateDefinition.any()
                .setValue(AXIS, Direction.Axis.Y)
                .setValue(BlockStateProperties.WATERLOGGED, false)
                .setValue(FACING, Direction.NORTH)
                .setValue(LOWER, false));
    }

    /** True for a corpse that is not hanging from a vanilla chain. */
    public static boolean corpse(BlockState state) {
        // A corpse with ATTACHED set already hangs from a vanilla chain above it, so it is not
        // treated as a bare corpse.
        return state.is(ModBlocks.MICHAEL_CORPSE.get())
                && !state.getValue(HangingChain.ATTACHED);
    }

    /**
     * A valid support for an offset chain: a bare corpse, or another offset chain, which is what
     * allows chains to stack.
     */
    public static boolean anchor(BlockState state) {
        return corpse(state) || state.getBlock() instanceof OffsetChainBlock;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The super call must stay, because the default state sets AXIS and WATERLOGGED, which
        // ChainBlock adds.
        super.createBlockStateDefinition(builder);
        builder.add(FACING, LOWER);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The clicked position here is the target cell, so the support is the block directly
        // beneath the new chain.
        BlockState support = context.getLevel().getBlockState(context.getClickedPos().below());
        // A null state makes vanilla placement fail, leaving nothing placed.
        if (!anchor(support)) return null;

        // Corpses and offset chains both carry HORIZONTAL_FACING, so FACING can be read from
        // either; LOWER is true only when the support is a corpse rather than another link.
        return defaultBlockState()
                .setValue(FACING, support.getValue(FACING))
                .setValue(LOWER, corpse(support))
                .setValue(BlockStateProperties.WATERLOGGED, context.getLevel().getFluidState(context.getClickedPos()).is(FluidTags.WATER));
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        double thickness = 3.0D / 16.0D;
        // For NORTH the centre z becomes 0.5 + 0.3496 ≈ 0.8496, so the 3/16-wide box spans z
        // 0.7558 to 0.9433 and x 0.40625 to 0.59375, the same footprint as HangingChain.chainShape
        // uses for north.
        double offset = 0.34958745470700003;
        double cartesianX = 0.5D;
        double cartesianZ = 0.5D;

        Direction facing = state.getValue(FACING);
        // EAST moves the centre to x ≈ 0.1504 and SOUTH to z ≈ 0.1504, and the final else handles
        // WEST.
        if (facing == Direction.NORTH) cartesianZ += offset;
        else if (facing == Direction.EAST) cartesianX -= offset;
        else if (facing == Direction.SOUTH) cartesianZ -= offset;
        else cartesianX += offset;

        return Shapes.box(cartesianX - thickness / 2.0D,
                state.getValue(LOWER) ? BOTTOM : 0.0D,
                cartesianZ - thickness / 2.0D,
                cartesianX + thickness / 2.0D,
                1.0D,
                cartesianZ + thickness / 2.0D);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction facing, BlockState facingState,
                                  LevelAccessor level, BlockPos pos, BlockPos facingPos) {
        // Only the side effects of the super call are used; its returned state is discarded.
        super.updateShape(state, facing, facingState, level, pos, facingPos);
        // Only the block beneath matters, since it supplies the support, the facing and LOWER.
        if (facing != Direction.DOWN) return state;
        if (!anchor(facingState)) {
            // With no anchor below, the block becomes a vertical vanilla chain and keeps its
            // water.
            return Blocks.CHAIN.defaultBlockState()
                    .setValue(ChainBlock.AXIS, Direction.Axis.Y)
                    .setValue(BlockStateProperties.WATERLOGGED, state.getValue(BlockStateProperties.WATERLOGGED));
        }
        // Refreshes both values, for example when the support below turns from a corpse into an
        // offset chain, or its facing changes.
        return state.setValue(FACING, facingState.getValue(FACING))
                .setValue(LOWER, corpse(facingState));
    }

    /**
     * Writes CHAIN_ABOVE on a bare corpse directly below, but only when the value differs, which
     * avoids sending redundant UPDATE_ALL block updates.
     */
    private void mark(Level level, BlockPos pos, boolean present) {
        BlockState below = level.getBlockState(pos.below());
        if (corpse(below) && below.getValue(HangingChain.CHAIN_ABOVE) != present) {
            level.setBlock(pos.below(), below.setValue(HangingChain.CHAIN_ABOVE, present), Block.UPDATE_ALL);
        }
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState previous, boolean movedByPiston) {
        super.onPlace(state, level, pos, previous, movedByPiston);
        // Runs after the chain is in the world, so the corpse below learns that a chain now sits
        // on it.
        mark(level, pos, true);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState replacement, boolean movedByPiston) {
        // When the replacement is this same block, it is only a state change, such as a FACING
        // refresh, so the corpse flag is kept.
        if (!state.is(replacement.getBlock())) mark(level, pos, false);
        super.onRemove(state, level, pos, replacement, movedByPiston);
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader world, BlockPos pos, BlockState state) {
        // Pick-block yields vanilla chain, because the block looks like and stands in for vanilla
        // chain.
        return new ItemStack(Items.CHAIN);
    }

    @Override
    public String getDescriptionId() {
        // Reuses the vanilla translation key, so the block shows the vanilla chain name.
        return "block.minecraft.chain";
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        // Only FACING turns; the vertical AXIS inherited from ChainBlock stays as it is.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is expressed as the rotation that the mirror maps the current facing to.
        return rotate(state, mirror.getRotation(state.getValue(FACING)));
    }
}
