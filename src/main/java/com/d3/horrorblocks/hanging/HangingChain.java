package com.d3.horrorblocks.hanging;

import com.d3.horrorblocks.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChainBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * State properties, collision shape and pose offsets for Michael's corpse
 * hanging from a chain.
 */
public final class HangingChain {
    /**
     * Set at placement when a vertical vanilla chain sits directly above the
     * corpse; selects the hanging pose (see {@link #active}).
     */
    public static final BooleanProperty ATTACHED = BooleanProperty.create("chain_attached");
    /** Corpse only: whether an offset chain sits directly above it. */
    public static final BooleanProperty CHAIN_ABOVE = BooleanProperty.create("chain_above");

    /** Vertical offset of the hanging pose, in blocks. */
    public static final double DY = -0.6174387699999999;
    /** Horizontal offset of the hanging pose (north facing), in blocks. */
    public static final double DZ = -0.34958745;

    public static void define(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ATTACHED, CHAIN_ABOVE);
    }

    public static BlockState defaults(BlockState state) {
        return state.setValue(ATTACHED, false).setValue(CHAIN_ABOVE, false);
    }

    /** The hanging pose is used only while the corpse is {@link #ATTACHED}. */
    public static boolean active(BlockState state) {
        return state.is(ModBlocks.MICHAEL_CORPSE.get()) && state.getValue(ATTACHED);
    }

    /**
     * The mesh variant a state shows: 0 when the corpse neither hangs nor has a
     * chain above it, otherwise 1 for north/south and 2 for east/west facing.
     */
    public static int meshVariant(BlockState state) {
        // Both tests check the block before reading properties, so any other block's state returns
        // 0 instead of throwing on getValue.
        if (!active(state) && !(state.is(ModBlocks.MICHAEL_CORPSE.get()) && state.getValue(CHAIN_ABOVE))) return 0;
        Direction direction = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
        return direction == Direction.EAST || direction == Direction.WEST ? 2 : 1;
    }

    /**
     * Decides once, at placement, whether the corpse hangs: only when a vertical
     * vanilla chain sits directly above it.
     */
    public static BlockState place(BlockState state, BlockPlaceContext context) {
        // getClickedPos is where the corpse will go, so this reads the block just above the new
        // corpse.
        BlockState above = context.getLevel().getBlockState(context.getClickedPos().above());
        boolean hanging = state.is(ModBlocks.MICHAEL_CORPSE.get())
                && above.is(Blocks.CHAIN)
                && above.getValue(ChainBlock.AXIS) == Direction.Axis.Y;
        return state.setValue(ATTACHED, hanging).setValue(CHAIN_ABOVE, false);
    }

    /** The shared collision shape: chain box added, then (hanging only) shifted for the facing. */
    public static VoxelShape shape(VoxelShape base, BlockState state) {
        if (!state.is(ModBlocks.MICHAEL_CORPSE.get())) return base;
        // The chain box is joined before the move so it shifts together with the body.
        VoxelShape built = Shapes.or(base, chainShape(state, 0.0D));
        if (!active(state)) return built;

        // Shifts toward the facing: DZ is negative, so north moves z by about -0.35 and east moves
        // x by about +0.35.
        Direction facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
        double x = 0.0D;
        double z = DZ;
        if (facing == Direction.EAST) {
            x = -DZ;
            z = 0.0D;
        } else if (facing == Direction.SOUTH) {
            x = 0.0D;
            z = -DZ;
        } else if (facing == Direction.WEST) {
            x = DZ;
            z = 0.0D;
        }
        return built.move(x, DY, z);
    }

    /**
     * Collision box of the chain over the corpse, rotated for the facing and
     * raised by {@code yShift}; the bottom is clamped at 0.
     */
    public static VoxelShape chainShape(BlockState state, double yShift) {
        double x0 = 0.40625;
        double z0 = 0.755837454707;
        double x1 = 0.59375;
        double z1 = 0.943337454707;
        // Coordinates are for NORTH; each step rotates them a quarter turn for the other facings.
        Direction facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
        int turns = facing == Direction.EAST ? 1 : facing == Direction.SOUTH ? 2 : facing == Direction.WEST ? 3 : 0;
        for (int i = 0; i < turns; i++) {
            // Quarter turn (x, z) -> (1 - z, x), with min and max swapped so x0 stays below x1.
            // North x 0.40625..0.59375, z 0.7558..0.9433 becomes x 0.0567..0.2442, z
            // 0.40625..0.59375.
            double rx0 = 1.0D - z1;
            double rz0 = x0;
            double rx1 = 1.0D - z0;
            double rz1 = x1;
            x0 = rx0;
            z0 = rz0;
            x1 = rx1;
            z1 = rz1;
        }
        return Shapes.box(x0, Math.max(0.0D, 0.742438767445 + yShift), z0, x1, 1.617438767445 + yShift, z1);
    }

    /**
     * Places a {@link ChainHitBlock} in the air above a bare corpse, once the
     * corpse's chunk is loaded.
     */
    public static void ensureProxy(Level level, BlockPos pos) {
        // getChunkNow is null for an unloaded chunk, so a server never loads one here. Client
        // levels skip this check.
        if (level instanceof ServerLevel serverLevel
                && serverLevel.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4) == null) {
            return;
        }
        BlockState state = level.getBlockState(pos);
        if (!OffsetChainBlock.corpse(state)) return;

        // Only air is replaced, so no block is overwritten and repeat calls do nothing once the
        // proxy exists.
        if (level.getBlockState(pos.above()).isAir()) {
            level.setBlock(pos.above(), OffsetChainFeature.HIT.get().defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    /** Adds the proxy for a newly placed corpse. */
    public static void placed(BlockState state, Level level, BlockPos pos) {
        if (state.is(ModBlocks.MICHAEL_CORPSE.get())) ensureProxy(level, pos);
    }

    /** A corpse that broke takes its proxy with it. */
    public static void removed(BlockState state, Level level, BlockPos pos, BlockState replacement) {
        // A state change on the same block, such as mark() toggling CHAIN_ABOVE, keeps the proxy.
        if (state.is(replacement.getBlock())) return;
        // Only the proxy is removed; an offset chain above reverts through its own updateShape.
        if (level.getBlockState(pos.above()).getBlock() instanceof ChainHitBlock) {
            level.removeBlock(pos.above(), false);
        }
    }
}
