/*
 * Defines a trash can that fills four cells, two wide and two tall, which are kept in step as one
 * structure. The clicked cell becomes the anchor (PART 0, lower HALF), and anchor() and cell()
 * convert between any cell and that anchor along width() of the facing. Outline and collision
 * shapes for every facing, cell, lid and fill combination are cut from pixel boxes at construction
 * and then looked up by state. OPEN and FILL changes spread from cell to cell through updateShape,
 * and breaking one cell clears the rest with a single drop from the anchor.
 */
package com.d3.horrorblocks.largetrash;

import com.d3.horrorblocks.trashloot.TrashLoot;
import com.d3.horrorblocks.trashloot.TrashProjectileLid;
import com.d3.horrorblocks.trashloot.TrashStorage;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class LargeTrashBlock extends HorizontalDirectionalBlock implements EntityBlock {

    @Override
    protected MapCodec<? extends LargeTrashBlock> codec() {
        return simpleCodec(properties -> new LargeTrashBlock());
    }

    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;
    /**
     * FILL 0 adds no fill box; values 1 to 3 raise it by six pixels each, as build() shows.
     */
    public static final IntegerProperty FILL = IntegerProperty.create("fill", 0, 3);
    /**
     * PART 0 is the anchor column, and PART 1 is the column one block further along width(facing).
     */
    public static final IntegerProperty PART = IntegerProperty.create("part", 0, 1);

    /**
     * Indexed [turn][part][half][open][fill], which matches the range of turn() and of the four
     * properties; shape() reads it in the same order.
     */
    private final VoxelShape[][][][][] shapes = new VoxelShape[4][2][2][2][4];
    private final VoxelShape[][][][][] collisions = new VoxelShape[4][2][2][2][4];

    // Boxes in pixels (min xyz, max xyz); the last column marks lid boxes left out while open.
    private static final double[][] COLLISION = {
            {1, 0, 1, 2, 21, 15, 0},
            {30, 0, 1, 31, 21, 15, 0},
            {2, 0, 1, 30, 21, 2, 0},
            {2, 0, 14, 30, 21, 15, 0},
            {1, 0, 1, 31, 2, 15, 0},
            {0.5, 21, 1, 31.5, 22.65, 15.425, 1}
    };

    /**
     * Builds all 128 combinations for each table up front, so each shape query during play is only
     * an array read.
     */
    public LargeTrashBlock() {
        super(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(2.0F).sound(SoundType.METAL).noOcclusion());
        // The default state is the anchor cell, closed and empty; placement changes only FACING.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.SOUTH).setValue(HALF, DoubleBlockHalf.LOWER).setValue(PART, 0).setValue(OPEN, false).setValue(FILL, 0));

        for (int turns = 0; turns < 4; turns++) {
            for (int part = 0; part < 2; part++) {
                for (int half = 0; half < 2; half++) {
                    for (int open = 0; open < 2; open++) {
                        for (int fill = 0; fill < 4; fill++) {
                            this.shapes[turns][part][half][open][fill] = build(LargeTrashGeometry.BOXES, turns, part, half, open, fill);
                            this.collisions[turns][part][half][open][fill] = build(COLLISION, turns, part, half, open, fill);
                        }
                    }
                }
            }
        }
    }

    /**
     * Gives the quarter turns from the south-facing layout the pixel boxes are drawn in: SOUTH 0,
     * WEST 1, NORTH 2, EAST 3. Any other direction falls to 0.
     */
    public static int turn(Direction facing) {
        return facing == Direction.WEST ? 1 : facing == Direction.NORTH ? 2 : facing == Direction.EAST ? 3 : 0;
    }

    /**
     * Gives the side on which PART 1 sits relative to PART 0. It is EAST turned by turn(), so the
     * second column lies east of the anchor for SOUTH and south of it for WEST.
     */
    public static Direction width(Direction facing) {
        return facing == Direction.SOUTH ? Direction.EAST : facing == Direction.WEST ? Direction.SOUTH : facing == Direction.NORTH ? Direction.WEST : Direction.NORTH;
    }

    /**
     * Steps back PART blocks along the width direction, and down one block if the cell is upper,
     * so all four cells of one can give the same position. Example: a NORTH-facing PART 1 upper
     * cell at (5,65,5) gives (6,64,5).
     */
    public static BlockPos anchor(BlockPos position, BlockState state) {
        BlockPos base = position.relative(width(state.getValue(FACING)), -state.getValue(PART));
        return state.getValue(HALF) == DoubleBlockHalf.UPPER ? base.below() : base;
    }

    /**
     * Inverse of anchor(): part 0 or 1 along the width direction, half 0 or 1 upward.
     */
    public static BlockPos cell(BlockPos anchor, Direction facing, int part, int half) {
        return anchor.relative(width(facing), part).above(half);
    }

    // Applies quarter turns around the vertical axis to a pixel box.
    private static double[] rotate(double[] box, int turns) {
        double[] rotated = box.clone();
        for (int index = 0; index < turns; index++) {
            // Each turn maps a point (x, z) to (16 - z, x). The new x range is the old z range
            // mirrored, and the new z range is the old x range; Y and any extra columns stay as
            // they are. Example: {30,0,1,31,21,15} spans x 1..15 and z 30..31 after one turn.
            double minimumX = 16 - rotated[5];
            double minimumZ = rotated[0];
            double maximumX = 16 - rotated[2];
            double maximumZ = rotated[3];
            rotated[0] = minimumX;
            rotated[2] = minimumZ;
            rotated[3] = maximumX;
            rotated[5] = maximumZ;
        }
        return rotated;
    }

    /**
     * Returns the rotated box in world coordinates for a can at position, with pixels divided by
     * 16; pixel x 30 on a block at x 10 becomes 11.875. Entries past the sixth pass through
     * unchanged.
     */
    public static double[] bounds(BlockPos position, Direction facing, double[] box) {
        double[] bounds = rotate(box, turn(facing));
        for (int index = 0; index < 3; index++) {
            double base = index == 0 ? position.getX() : index == 1 ? position.getY() : position.getZ();
            bounds[index] = base + bounds[index] / 16.0;
            bounds[index + 3] = base + bounds[index + 3] / 16.0;
        }
        return bounds;
    }

    /**
     * Cuts out the part of a rotated structure box that lies inside one cell, in that cell's own
     * 0..16 pixel space. After rotation, PART 1 sits 16 pixels toward +X, +Z, -X or -Z for turns 0
     * to 3, which is why the origin shifts.
     */
    private static VoxelShape clip(double[] box, int turns, int part, int half) {
        double[] rotated = rotate(box, turns);
        int originX = turns == 0 ? part * 16 : turns == 2 ? -part * 16 : 0;
        int originZ = turns == 1 ? part * 16 : turns == 3 ? -part * 16 : 0;
        double minimumX = Math.max(0.0, rotated[0] - originX);
        double minimumY = Math.max(0.0, rotated[1] - half * 16.0);
        double minimumZ = Math.max(0.0, rotated[2] - originZ);
        double maximumX = Math.min(16.0, rotated[3] - originX);
        double maximumY = Math.min(16.0, rotated[4] - half * 16.0);
        double maximumZ = Math.min(16.0, rotated[5] - originZ);
        // A box wholly outside the cell ends with max not above min and becomes empty. Example:
        // the lid row with Y 21..22.65 clamps to 21..16 in the lower half, so it appears only in
        // the upper half, as 5..6.65.
        return maximumX <= minimumX || maximumY <= minimumY || maximumZ <= minimumZ ? Shapes.empty() : Block.box(minimumX, minimumY, minimumZ, maximumX, maximumY, maximumZ);
    }

    /**
     * Unions the boxes of one cell. Rows whose seventh column is not 0 are lid boxes and are added
     * only while closed, so every row needs at least seven entries.
     */
    private static VoxelShape build(double[][] boxes, int turns, int part, int half, int open, int fill) {
        VoxelShape shape = Shapes.empty();
        for (double[] box : boxes) {
            if (open == 0 || box[6] == 0) {
                shape = Shapes.or(shape, clip(box, turns, part, half));
            }
        }
        // Fill is a single box whose top is fill*6 pixels. Heights 6 and 12 stay in the lower
        // half, while 18 reaches 2 pixels into the upper cells.
        if (fill > 0) {
            shape = Shapes.or(shape, clip(new double[]{3, 2, 3, 29, fill * 6, 13}, turns, part, half));
        }
        return shape.optimize();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HALF, PART, OPEN, FILL);
    }

    /**
     * Returns null, which refuses placement, when the top cell would pass the build limit or when
     * any of the four cells, the clicked one included, cannot be replaced. The can faces the
     * player, and the clicked position becomes the anchor.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos position = context.getClickedPos();
        Direction facing = context.getHorizontalDirection().getOpposite();
        if (position.getY() >= level.getMaxBuildHeight() - 1) {
            return null;
        }
        for (int part = 0; part < 2; part++) {
            for (int half = 0; half < 2; half++) {
                if (!level.getBlockState(cell(position, facing, part, half)).canBeReplaced(context)) {
                    return null;
                }
            }
        }
        return defaultBlockState().setValue(FACING, facing);
    }

    /**
     * Places the three other cells as copies of the anchor state with only PART and HALF changed.
     * The (0,0) cell is skipped because it is the block just placed.
     */
    @Override
    public void setPlacedBy(Level level, BlockPos position, BlockState state, LivingEntity placer, ItemStack stack) {
        for (int part = 0; part < 2; part++) {
            for (int half = 0; half < 2; half++) {
                if (part == 0 && half == 0) continue;
                level.setBlock(cell(position, state.getValue(FACING), part, half), state.setValue(PART, part).setValue(HALF, half == 0 ? DoubleBlockHalf.LOWER : DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
            }
        }
    }

    /**
     * Each cell watches two partners: the other half in its column and the other part in its row.
     * If an update from either side no longer shows a matching cell with the same facing, this
     * cell turns to air, and that cascades to the rest. A matching partner passes on its OPEN and
     * FILL, which is how a change at the anchor reaches all four cells.
     */
    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level, BlockPos position, BlockPos neighborPosition) {
        int part = state.getValue(PART);
        boolean upper = state.getValue(HALF) == DoubleBlockHalf.UPPER;
        Direction width = width(state.getValue(FACING));
        boolean vertical = direction == (upper ? Direction.DOWN : Direction.UP);
        boolean horizontal = direction == (part == 0 ? width : width.getOpposite());
        if (!vertical && !horizontal) {
            return super.updateShape(state, direction, neighbor, level, position, neighborPosition);
        }
        if (neighbor.is(this) && neighbor.getValue(FACING) == state.getValue(FACING) && neighbor.getValue(PART) == (horizontal ? 1 - part : part) && neighbor.getValue(HALF) == (vertical ? (upper ? DoubleBlockHalf.LOWER : DoubleBlockHalf.UPPER) : state.getValue(HALF))) {
            return state.setValue(OPEN, neighbor.getValue(OPEN)).setValue(FILL, neighbor.getValue(FILL));
        }
        return Blocks.AIR.defaultBlockState();
    }

    /**
     * Sets cells to air without drops, but only cells whose own anchor is this one, so a
     * neighbouring can is left alone.
     */
    private static void clear(Level level, BlockPos anchor, Direction facing) {
        for (int part = 0; part < 2; part++) {
            for (int half = 0; half < 2; half++) {
                BlockPos position = cell(anchor, facing, part, half);
                BlockState state = level.getBlockState(position);
                if (state.getBlock() instanceof LargeTrashBlock && anchor(position, state).equals(anchor)) {
                    level.setBlock(position, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
                }
            }
        }
    }

    /**
     * In creative mode the whole structure is removed first, with drops suppressed.
     */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos position, BlockState state, Player player) {
        if (!level.isClientSide && player.isCreative()) {
            clear(level, anchor(position, state), state.getValue(FACING));
        }
        return super.playerWillDestroy(level, position, state, player);
    }

    /**
     * The first branch runs only when the block really changes, not on OPEN or FILL changes.
     * Breaking a non-anchor cell while the anchor is intact drops the anchor's loot once and
     * clears the structure. Cells cleared after the anchor has turned to air skip this branch.
     */
    @Override
    public void onRemove(BlockState state, Level level, BlockPos position, BlockState next, boolean moved) {
        if (!state.is(next.getBlock()) && !level.isClientSide) {
            BlockPos anchor = anchor(position, state);
            if (!position.equals(anchor)) {
                BlockState current = level.getBlockState(anchor);
                if (current.is(this) && current.getValue(PART) == 0 && current.getValue(HALF) == DoubleBlockHalf.LOWER) {
                    Block.dropResources(current, level, anchor);
                    clear(level, anchor, state.getValue(FACING));
                }
            }
        }
        // Runs outside the check above, so it also sees same-block state changes and client-side
        // calls, with next passed along.
        TrashStorage.drop(state, level, position, next);
        super.onRemove(state, level, position, next, moved);
    }

    private VoxelShape shape(BlockState state, boolean solid) {
        // solid picks the table built from COLLISION rather than from the full geometry.
        return (solid ? collisions : shapes)[turn(state.getValue(FACING))][state.getValue(PART)][state.getValue(HALF) == DoubleBlockHalf.UPPER ? 1 : 0][state.getValue(OPEN) ? 1 : 0][state.getValue(FILL)];
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos position, CollisionContext context) {
        return shape(state, false);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos position, CollisionContext context) {
        VoxelShape shape = shape(state, true);
        // While the can is open, projectiles and mobs also collide with the lid shape from
        // TrashProjectileLid; every other context gets only the open-body shape.
        return state.getValue(OPEN) && context instanceof EntityCollisionContext entity && (entity.getEntity() instanceof Projectile || entity.getEntity() instanceof Mob) ? Shapes.or(shape, TrashProjectileLid.shape(level, position, state)) : shape;
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring flips the width axis, so the two columns swap PART as well as turning FACING;
        // HALF stays the same.
        return mirror == Mirror.NONE ? state : state.rotate(mirror.getRotation(state.getValue(FACING))).setValue(PART, 1 - state.getValue(PART));
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos position, BlockState state) {
        // Gives one block entity per structure, at the position anchor() returns; the other cells
        // have none.
        return state.getValue(PART) == 0 && state.getValue(HALF) == DoubleBlockHalf.LOWER ? new LargeTrashEntity(position, state) : null;
    }

    /**
     * Advances FILL on the anchor through 0, 1, 2, 3, 0 from whichever cell was clicked, and the
     * other cells pick the value up through updateShape. Returns false if position or its anchor
     * is not this block, or if setBlock fails.
     */
    public static boolean cycleFill(Level level, BlockPos position) {
        BlockState state = level.getBlockState(position);
        if (!(state.getBlock() instanceof LargeTrashBlock)) return false;
        BlockPos anchor = anchor(position, state);
        BlockState current = level.getBlockState(anchor);
        return current.getBlock() instanceof LargeTrashBlock && level.setBlock(anchor, current.setValue(FILL, (current.getValue(FILL) + 1) % 4), Block.UPDATE_ALL);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticks only on the server and only for LargeTrashFeature.ENTITY, which only the anchor
        // creates; each tick calls collect() on it.
        return !level.isClientSide && type == LargeTrashFeature.ENTITY.get() ? (tickerLevel, position, tickerState, entity) -> ((TrashStorage) entity).collect() : null;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos position, Player player, InteractionHand hand, BlockHitResult hit) {
        InteractionResult result = use(state, level, position, player, hand, hit);
        // PASS maps to vanilla's pass-to-default result, which can lead on to useWithoutItem and
        // so to use() again. Any result other than PASS, FAIL and CONSUME becomes SUCCESS.
        return result == InteractionResult.PASS ? ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION : result == InteractionResult.FAIL ? ItemInteractionResult.FAIL : result == InteractionResult.CONSUME ? ItemInteractionResult.CONSUME : ItemInteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos position, Player player, BlockHitResult hit) {
        return use(state, level, position, player, InteractionHand.MAIN_HAND, hit);
    }

    /**
     * Clicks with and without an item both end here and are handled by TrashLoot.use with this
     * cell's state and position.
     */
    public InteractionResult use(BlockState state, Level level, BlockPos position, Player player, InteractionHand hand, BlockHitResult hit) {
        return TrashLoot.use(state, level, position, player, hand, hit);
    }
}
