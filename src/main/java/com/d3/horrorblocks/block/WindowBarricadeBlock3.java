/*
 * Defines a thin block that mounts on the horizontal side of a non-air neighbour, its support, and
 * switches between two outline and collision boxes. Placement and updateShape read the support
 * through isThinSupport, which sets THIN when the support's collision shape leaves a gap on the
 * side facing this block. shapeFor then picks the box for the current facing from maps that
 * buildShapes makes once. The block removes itself on the server when the support turns to air,
 * and rotate or mirror change only FACING.
 */
package com.d3.horrorblocks.block;

import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WindowBarricadeBlock3 extends Block {
    @Override
    protected MapCodec<? extends Block> codec() {
        return MapCodec.unit(this);
    }

    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public static final BooleanProperty THIN = BooleanProperty.create("thin");

    /**
     * Sixteenths of a block for a NORTH facing, as {minX, minY, minZ, maxX, maxY, maxZ}; z 14.3 to
     * 16 lies against the south side, where the support sits.
     */
    private static final double[] BASE_BOX = {0.0, 0.0, 14.3, 16.0, 16.10292509, 16.0};

    /**
     * Same layout, but z 21.3 to 23 runs past 16, so the thin shape sits inside the support's
     * block space rather than this block's.
     */
    private static final double[] THIN_BOX = {0.0, 0.0, 21.3, 16.0, 16.10292509, 23.0};

    /**
     * Shared by every instance made through the public constructor; the keys are the four
     * horizontal directions, which are all FACING can hold.
     */
    private static final Map<Direction, VoxelShape> SHAPES = buildShapes(BASE_BOX);
    private static final Map<Direction, VoxelShape> THIN_SHAPES = buildShapes(THIN_BOX);

    private final Map<Direction, VoxelShape> shapes;
    private final Map<Direction, VoxelShape> thinShapes;

    public WindowBarricadeBlock3(BlockBehaviour.Properties properties) {
        this(properties, SHAPES, THIN_SHAPES);
    }

    /** The other variants: the same block with their own boxes. */
    protected WindowBarricadeBlock3(BlockBehaviour.Properties properties, Map<Direction, VoxelShape> shapes,
                                    Map<Direction, VoxelShape> thinShapes) {
        super(properties);
        this.shapes = shapes;
        this.thinShapes = thinShapes;
        // New states face NORTH and are not thin until placement or updateShape sets them.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(THIN, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, THIN);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        if (!face.getAxis().isHorizontal()) {
            // Null refuses placement on the top or bottom of a block.
            return null;
        }
        BlockPos placementPos = context.getClickedPos();
        BlockPos supportPos = placementPos.relative(face.getOpposite());
        BlockState support = context.getLevel().getBlockState(supportPos);
        BlockState state = defaultBlockState()
                .setValue(FACING, face)
                .setValue(THIN, isThinSupport(support, context.getLevel(), supportPos, face));
        return state.canSurvive(context.getLevel(), placementPos) ? state : null;
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos supportPos = pos.relative(state.getValue(FACING).getOpposite());
        return !level.getBlockState(supportPos).isAir();
    }

    /**
     * A support is thin when its collision bounds stop more than 0.02 of a block short of the side
     * facing us; e.g. for EAST, maxX 0.875 gives a gap of 0.125, which is thin, while a full
     * cube's 1.0 gives 0, which is not. Air is never thin, and an empty collision shape always is.
     */
    private static boolean isThinSupport(BlockState support, BlockGetter level, BlockPos supportPos, Direction towardUs) {
        if (support.isAir()) {
            return false;
        }
        VoxelShape shape = support.getCollisionShape(level, supportPos);
        if (shape.isEmpty()) {
            return true;
        }
        // NORTH reaches the last branch: its support lies to the south, and that support's side
        // facing us is minZ.
        AABB bounds = shape.bounds();
        // Gap between the support's collision shape and the side of its block space facing this block.
        double gap = towardUs == Direction.EAST ? 1.0 - bounds.maxX
                : towardUs == Direction.WEST ? bounds.minX
                : towardUs == Direction.SOUTH ? 1.0 - bounds.maxZ
                : bounds.minZ;
        return gap > 0.02;
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos,
                                boolean movedByPiston) {
        // Runs for any neighbour, but canSurvive checks only the support.
        if (!level.isClientSide && !state.canSurvive(level, pos)) {
            level.removeBlock(pos, false);
        }
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                  LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only an update from the support's side matters; if the support became air the state is
        // returned unchanged, and neighborChanged removes the block.
        Direction supportDir = state.getValue(FACING).getOpposite();
        if (direction == supportDir && !neighborState.isAir()) {
            boolean thin = isThinSupport(neighborState, level, neighborPos, state.getValue(FACING));
            if (thin != state.getValue(THIN)) {
                return state.setValue(THIN, thin);
            }
        }
        return state;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapeFor(state);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapeFor(state);
    }

    /**
     * Outline and collision both use this, and useShapeForLightOcclusion makes light follow it
     * too, so all three switch together when THIN flips.
     */
    private VoxelShape shapeFor(BlockState state) {
        Map<Direction, VoxelShape> map = state.getValue(THIN) ? thinShapes : shapes;
        return map.get(state.getValue(FACING));
    }

    @Override
    public boolean useShapeForLightOcclusion(BlockState state) {
        return true;
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        // THIN is kept and is recomputed only when the support next triggers updateShape.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        return state.setValue(FACING, mirror.mirror(state.getValue(FACING)));
    }

    /**
     * Rotates a NORTH box a quarter turn per step N, E, S, W and scales it to block units; e.g.
     * BASE_BOX for EAST becomes x 0 to 1.7 and z 0 to 16, which is x 0 to 0.10625 after dividing
     * by 16.
     */
    protected static Map<Direction, VoxelShape> buildShapes(double[] base) {
        EnumMap<Direction, VoxelShape> map = new EnumMap<>(Direction.class);
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            int quarter = facing == Direction.EAST ? 1
                    : facing == Direction.SOUTH ? 2
                    : facing == Direction.WEST ? 3 : 0;
            double[] r = rotateBox(base, quarter);
            map.put(facing, Shapes.box(r[0] / 16.0, r[1] / 16.0, r[2] / 16.0, r[3] / 16.0, r[4] / 16.0, r[5] / 16.0));
        }
        return map;
    }

    /**
     * Each quarter turn maps a point (x, z) to (16 - z, x), clockwise seen from above, and keeps
     * y; any quarter other than 1 to 3 returns an unrotated copy.
     */
    private static double[] rotateBox(double[] b, int quarter) {
        double x1 = b[0], y1 = b[1], z1 = b[2], x2 = b[3], y2 = b[4], z2 = b[5];
        return switch (quarter) {
            default -> new double[]{x1, y1, z1, x2, y2, z2};
            case 1 -> new double[]{16.0 - z2, y1, x1, 16.0 - z1, y2, x2};
            case 2 -> new double[]{16.0 - x2, y1, 16.0 - z2, 16.0 - x1, y2, 16.0 - z1};
            case 3 -> new double[]{z1, y1, 16.0 - x2, z2, y2, 16.0 - x1};
        };
    }
}
