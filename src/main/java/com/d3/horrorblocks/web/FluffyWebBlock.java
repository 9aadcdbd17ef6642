/*
 * Implements a web block whose state is derived from which of its six neighbours present a sturdy
 * face toward it. mask builds a six-bit support set, WebRules.choose turns it into a kind and
 * facing index, and select wraps that into a state. getStateForPlacement, canBeReplaced and canAdd
 * handle first placement and adding a floor layer to an existing web. updateShape reruns the same
 * selection on each neighbour change and drops the block to air when nothing supports it. Outline
 * shapes are built per kind and turn in the constructor, and wall-plus-floor unions are cached as
 * they are first requested.
 */
package com.d3.horrorblocks.web;

import com.mojang.serialization.MapCodec;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Decorative web that attaches to sturdy neighbouring faces, has no collision and slows entities
 * inside it. A floor layer can be added to an existing web when the block below is sturdy.
 */
public final class FluffyWebBlock extends HorizontalDirectionalBlock {
    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return MapCodec.unit(this);
    }

    /**
     * FLOOR_LAYER marks a floor web drawn over a non-floor kind; FLOOR_TURN holds that overlay's
     * orientation as a FACINGS index.
     */
    public static final BooleanProperty FLOOR_LAYER = BooleanProperty.create("floor_layer");
    public static final IntegerProperty FLOOR_TURN = IntegerProperty.create("floor_turn", 0, 3);

    /** 0 wall, 1 ceiling, 2 floor, 3 ceiling with one wall, 4 ceiling with two adjacent walls. */
    public static final IntegerProperty KIND = IntegerProperty.create("kind", 0, 4);

    /**
     * Bit i of a support mask means SUPPORTS[i] is sturdy, so bits 0-3 are the horizontals, 16 is
     * up and 32 is down. Entry i is the opposite of FACINGS[i], so a web held by its south
     * neighbour faces north.
     */
    private static final Direction[] SUPPORTS = {
            Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST, Direction.UP, Direction.DOWN
    };
    private static final Direction[] FACINGS = {
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST
    };

    // Shapes are authored in the canonical north-facing orientation and generated for all four turns.
    private final Map<Integer, VoxelShape> combined = new ConcurrentHashMap<>();
    /**
     * Indexed [kind][turn], where turn is a FACINGS index; filled once by the constructor.
     */
    private final VoxelShape[][] shapes = new VoxelShape[5][4];

    /**
     * shapeData needs at least five entries, each a list of boxes {minX, minY, minZ, maxX, maxY,
     * maxZ} in sixteenths of a block.
     */
    public FluffyWebBlock(BlockBehaviour.Properties properties, double[][][] shapeData) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(KIND, 0)
                .setValue(FLOOR_LAYER, false)
                .setValue(FLOOR_TURN, 0));

        for (int kind = 0; kind < 5; kind++) {
            for (int turn = 0; turn < 4; turn++) {
                VoxelShape shape = Shapes.empty();
                for (double[] c : shapeData[kind]) {
                    double minX = c[0], minZ = c[2], maxX = c[3], maxZ = c[5];
                    // Each pass turns the box a quarter turn about the vertical axis and leaves Y
                    // alone: a north strip x 0-16, z 0-2 becomes x 14-16, z 0-16, the east side,
                    // matching FACINGS index 1. oldMinX is kept because minX is overwritten before
                    // minZ takes it.
                    for (int i = 0; i < turn; i++) {
                        double oldMinX = minX;
                        minX = 16.0D - maxZ;
                        maxZ = maxX;
                        maxX = 16.0D - minZ;
                        minZ = oldMinX;
                    }
                    shape = Shapes.or(shape, Block.box(minX, c[1], minZ, maxX, c[4], maxZ));
                }
                shapes[kind][turn] = shape.optimize();
            }
        }
    }

    /**
     * Returns the FACINGS index of a horizontal facing; any other direction yields 0.
     */
    private static int turn(Direction facing) {
        return facing == Direction.EAST ? 1 : facing == Direction.SOUTH ? 2
                : facing == Direction.WEST ? 3 : 0;
    }

    /**
     * Example: sturdy blocks above and to the west give 16 | 2 = 18. A result of zero means
     * nothing holds the web, which canSurvive and updateShape treat as unsupported.
     */
    private static int mask(LevelReader level, BlockPos pos) {
        int result = 0;
        for (int i = 0; i < 6; i++) {
            Direction direction = SUPPORTS[i];
            BlockPos support = pos.relative(direction);
            if (level.getBlockState(support).isFaceSturdy(level, support, direction.getOpposite()))
                result |= 1 << i;
        }
        return result;
    }

    /**
     * preferredDirection is a SUPPORTS index, or 4 for ceiling and 5 for floor. A null result
     * becomes a refused placement or air in the callers.
     */
    private BlockState select(LevelReader level, BlockPos pos, int preferredDirection, int preferredTurn) {
        int[] choice = WebRules.choose(mask(level, pos), preferredDirection, preferredTurn);
        if (choice == null)
            return null;
        return defaultBlockState()
                .setValue(KIND, choice[0])
                .setValue(FACING, FACINGS[choice[1]]);
    }

    /**
     * A floor web needs sturdy ground plus at least one sturdy wall, because it is re-selected as
     * another kind carrying the old floor as its layer. Kinds 0, 3 and 4 need ground and no
     * existing layer; plain ceilings never qualify.
     */
    private boolean canAdd(BlockState current, LevelReader level, BlockPos pos) {
        int sides = mask(level, pos);
        int kind = current.getValue(KIND);
        if (kind == 2)
            return (sides & 32) != 0 && (sides & 15) != 0;
        return (kind == 0 || kind == 3 || kind == 4)
                && !current.getValue(FLOOR_LAYER) && (sides & 32) != 0;
    }

    @Override
    public boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        // Sneaking or holding any other item falls back to normal placement beside the web instead
        // of merging into it.
        return !context.isSecondaryUseActive()
                && context.getItemInHand().is(asItem())
                && canAdd(state, context.getLevel(), context.getClickedPos());
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState current = level.getBlockState(pos);
        if (current.is(this)) {
            if (!canAdd(current, level, pos))
                return null;
            if (current.getValue(KIND) == 2) {
                Direction facing = context.getHorizontalDirection();
                // Prefers the wall the player is looking toward, defaulting to south, and keeps
                // the old floor's facing as FLOOR_TURN.
                int preferredFace = 0;
                for (int i = 0; i < 4; i++)
                    if (SUPPORTS[i] == facing)
                        preferredFace = i;
                BlockState base = select(level, pos, preferredFace, turn(facing));
                if (base == null)
                    return null;
                return base.setValue(FLOOR_LAYER, true)
                        .setValue(FLOOR_TURN, turn(current.getValue(FACING)));
            }
            return current.setValue(FLOOR_LAYER, true)
                    .setValue(FLOOR_TURN, turn(context.getHorizontalDirection()));
        }
        // The support lies opposite the clicked face: clicking the top of a block gives DOWN,
        // index 5, so choose tries a floor web first.
        Direction replacedFace = context.getClickedFace().getOpposite();
        int preferredFace = 0;
        for (int i = 0; i < 6; i++)
            if (SUPPORTS[i] == replacedFace)
                preferredFace = i;
        return select(level, pos, preferredFace, turn(context.getHorizontalDirection()));
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return mask(level, pos) != 0;
    }

    @Override
    public BlockState updateShape(BlockState state, Direction face, BlockState neighbor,
            LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        int currentTurn = turn(state.getValue(FACING));
        // Passing the current kind's preference keeps a floor a floor and a ceiling a ceiling
        // while their supports remain.
        int preferredDirection = state.getValue(KIND) == 2 ? 5
                : state.getValue(KIND) == 1 ? 4 : currentTurn;
        BlockState base = select(level, pos, preferredDirection, currentTurn);
        if (base == null)
            return Blocks.AIR.defaultBlockState();
        // The layer survives only while the ground is sturdy. If the web itself fell back to a
        // floor, the layer's turn becomes its facing and the layer flag stays false.
        if (state.getValue(FLOOR_LAYER) && (mask(level, pos) & 32) != 0) {
            if (base.getValue(KIND) == 2)
                return base.setValue(FACING, FACINGS[state.getValue(FLOOR_TURN)]);
            return base.setValue(FLOOR_LAYER, true).setValue(FLOOR_TURN, state.getValue(FLOOR_TURN));
        }
        return base;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        int kind = state.getValue(KIND);
        int turn = turn(state.getValue(FACING));
        if (!state.getValue(FLOOR_LAYER) || kind == 2)
            return shapes[kind][turn];
        int floorTurn = state.getValue(FLOOR_TURN);
        // The key is unique because turn * 4 + floorTurn stays below 16: kind 3, turn 1, floor
        // turn 2 gives 54.
        return combined.computeIfAbsent(kind * 16 + turn * 4 + floorTurn,
                key -> Shapes.or(shapes[kind][turn], shapes[2][floorTurn]).optimize());
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // With no collision, entities can enter the block space, so entityInside slows them.
        return Shapes.empty();
    }

    @Override
    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Scales motion inside the web to a quarter horizontally and a twentieth vertically.
        entity.makeStuckInBlock(state, new Vec3(0.25D, 0.05D, 0.25D));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, KIND, FLOOR_LAYER, FLOOR_TURN);
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        // FLOOR_TURN is converted to its direction, rotated and mapped back, so the floor overlay
        // turns with the web; mirror does the same.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)))
                .setValue(FLOOR_TURN, turn(rotation.rotate(FACINGS[state.getValue(FLOOR_TURN)])));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        BlockState mirrored = state.setValue(FACING, mirror.mirror(state.getValue(FACING)));
        return mirrored.setValue(FLOOR_TURN, turn(mirror.mirror(FACINGS[state.getValue(FLOOR_TURN)])));
    }
}
