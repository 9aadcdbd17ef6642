/*
 * Defines a two-block-tall trash can with facing, half, open and fill properties, whose outline
 * and collision shapes are all precomputed in the constructor for every facing, half, open state
 * and fill level. Placement sets the lower half, and setPlacedBy then writes the upper half.
 * updateShape keeps each half's facing, open and fill in step with its partner and turns a half
 * whose partner is gone into air. Only the lower half gets a TrashEntity, which collects on every
 * server tick. Clicks go to TrashLoot.use, and removal passes through TrashStorage.drop.
 */
package com.d3.horrorblocks.trash;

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

public final class TrashBlock extends HorizontalDirectionalBlock implements EntityBlock {
  @Override
  protected MapCodec<? extends TrashBlock> codec() {
    // The codec ignores the decoded properties, so every instance it builds uses the fixed
    // properties set in the constructor.
    return simpleCodec(_properties -> new TrashBlock());
  }

  public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;
  public static final BooleanProperty OPEN = BlockStateProperties.OPEN;
  /**
   * Four visible fill levels; cycleFill wraps from 3 back to 0.
   */
  public static final IntegerProperty FILL = IntegerProperty.create("fill", 0, 3);
  /**
   * Indexed as [turn(FACING)][half: 0 lower, 1 upper][open: 0 closed, 1 open].
   */
  private final VoxelShape[][][] shapes = new VoxelShape[4][2][2];
  private final VoxelShape[][][] collisionShapes = new VoxelShape[4][2][2];
  /**
   * Same indices as shapes, plus a last index for the FILL value 0..3.
   */
  private final VoxelShape[][][][] filledShapes = new VoxelShape[4][2][2][4];
  private final VoxelShape[][][][] filledCollisionShapes = new VoxelShape[4][2][2][4];
  /**
   * Each row is {minX, minY, minZ, maxX, maxY, maxZ, lid} in pixels over the full 32-pixel height
   * of both halves. The first four rows are walls up to 21, the fifth is a bottom plate 2 thick,
   * and the last, flagged 1, is the lid from 21 to 22.65.
   */
  private static final double[][] COLLISION_BOXES = {{1, 0, 1, 2, 21, 15, 0}, {14, 0, 1, 15, 21, 15, 0},
      {2, 0, 1, 14, 21, 2, 0}, {2, 0, 14, 14, 21, 15, 0}, {1, 0, 1, 15, 2, 15, 0}, {.5, 21, 1, 15.5, 22.65, 15.425, 1}};

  public TrashBlock() {
    // noOcclusion is needed because none of the shapes fills the whole block space.
    super(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(2).sound(SoundType.METAL).noOcclusion());
    // SOUTH is the facing that turn maps to 0, so the default state uses the unrotated boxes.
    registerDefaultState(stateDefinition.any().setValue(FACING, Direction.SOUTH).setValue(HALF, DoubleBlockHalf.LOWER)
        .setValue(OPEN, false).setValue(FILL, 0));
    for (int angle = 0; angle < 4; angle++)
      for (int half = 0; half < 2; half++)
        for (int open = 0; open < 2; open++) {
          var shape = Shapes.empty();
          for (var box : TrashGeometry.BOXES) {
            // Column 6 flags lid boxes; these are dropped from the open shape.
            if (open == 1 && box[6] == 1) continue;
            // Clamps the box's Y range to this half: the lower half covers 0..16 and the upper
            // half 16..32. For example, a wall spanning 0..21 gives 16..21 in the upper half.
            double minY = Math.max(half * 16, box[1]), maxY = Math.min((half + 1) * 16, box[4]);
            // Skips boxes wholly outside this half; for example, the lid at 21..22.65 in the lower
            // half gives minY 21 and maxY 16.
            if (maxY <= minY) continue;
            double minX = box[0], minZ = box[2], maxX = box[3], maxZ = box[5];
            // Each pass rotates the box a quarter turn about the block centre, mapping (x, z) to
            // (16 - z, x). A box with x 1..2 and z 1..15 becomes x 1..15 and z 1..2 after one
            // pass.
            for (int i = 0; i < angle; i++) {
              // minX is overwritten first, so its old value is kept for minZ.
              var oldX = minX;
              minX = 16 - maxZ;
              maxZ = maxX;
              maxX = 16 - minZ;
              minZ = oldX;
            }
            // Subtracting half * 16 makes the upper half's shape local to its own block, so wall
            // 16..21 becomes 0..5.
            shape = Shapes.or(shape, box(minX, minY - half * 16, minZ, maxX, maxY - half * 16, maxZ));
          }
          // optimize merges the unioned boxes once here, rather than on every shape query.
          shapes[angle][half][open] = shape.optimize();
        }
    // Same rotation and half split as above, but built from COLLISION_BOXES, so entities collide
    // with plain walls, a plate and a lid instead of the detailed outline.
    for (int angle = 0; angle < 4; angle++)
      for (int half = 0; half < 2; half++)
        for (int open = 0; open < 2; open++) {
          var shape = Shapes.empty();
          for (var box : COLLISION_BOXES) {
            // The lid box is left out while the can is open.
            if (open == 1 && box[6] == 1) continue;
            double minY = Math.max(half * 16, box[1]), maxY = Math.min((half + 1) * 16, box[4]);
            if (maxY <= minY) continue;
            double minX = box[0], minZ = box[2], maxX = box[3], maxZ = box[5];
            for (int i = 0; i < angle; i++) {
              var oldX = minX;
              minX = 16 - maxZ;
              maxZ = maxX;
              maxX = 16 - minZ;
              minZ = oldX;
            }
            shape = Shapes.or(shape, box(minX, minY - half * 16, minZ, maxX, maxY - half * 16, maxZ));
          }
          collisionShapes[angle][half][open] = shape.optimize();
        }
    // Fill contents: a 10x10 box rising from the bottom plate, 6 pixels per fill level.
    for (int angle = 0; angle < 4; angle++)
      for (int half = 0; half < 2; half++)
        for (int open = 0; open < 2; open++)
          for (int fill = 0; fill <= 3; fill++) {
            var contents = Shapes.empty();
            // Contents sit on top of the 2-pixel plate and reach fill * 6 pixels, clamped to this
            // half. With fill 3 the top is 18, so the lower half gets 2..16 and the upper half
            // gets a local 0..2. With fill 1 the top is 6, so the upper half gets nothing.
            double bottom = Math.max(2, half * 16), top = Math.min(fill * 6, (half + 1) * 16);
            // The 3..13 footprint is centred, so it needs no rotation for any facing.
            if (fill > 0 && top > bottom) contents = box(3, bottom - half * 16, 3, 13, top - half * 16, 13);
            // Fill 0 reuses the base arrays instead of building a new union.
            filledShapes[angle][half][open][fill] = fill == 0 ? shapes[angle][half][open]
                : Shapes.or(shapes[angle][half][open], contents).optimize();
            filledCollisionShapes[angle][half][open][fill] = fill == 0 ? collisionShapes[angle][half][open]
                : Shapes.or(collisionShapes[angle][half][open], contents).optimize();
          }
  }

  /**
   * Increments FILL modulo 4 on the lower half only, starting from either half. Because setBlock
   * uses UPDATE_ALL, the upper half receives the new value through updateShape. Returns false when
   * the clicked block or the block below it is not a lower trash half; otherwise it returns what
   * setBlock reports.
   */
  public static boolean cycleFill(
      Level level,
      BlockPos position) {
    var picked = level.getBlockState(position);
    if (!(picked.getBlock() instanceof TrashBlock)) return false;
    var lower = picked.getValue(HALF) == DoubleBlockHalf.UPPER ? position.below() : position;
    var state = level.getBlockState(lower);
    if (!(state.getBlock() instanceof TrashBlock) || state.getValue(HALF) != DoubleBlockHalf.LOWER) return false;
    return level.setBlock(lower, state.setValue(FILL, (state.getValue(FILL) + 1) % 4), Block.UPDATE_ALL);
  }

  /**
   * Counts the quarter turns the constructor applies: SOUTH 0, WEST 1, NORTH 2, EAST 3. Any
   * non-horizontal direction also gives 0.
   */
  public static int turn(Direction direction) {
    return direction == Direction.WEST ? 1 : direction == Direction.NORTH ? 2 : direction == Direction.EAST ? 3 : 0;
  }

  @Override
  protected void createBlockStateDefinition(
      StateDefinition.Builder<Block, BlockState> builder) {
    builder.add(FACING, HALF, OPEN, FILL);
  }

  @Override
  public BlockState getStateForPlacement(
      BlockPlaceContext context) {
    var position = context.getClickedPos();
    // Returns null, which refuses placement, when the clicked position is on the top build row or
    // the block above cannot be replaced. Otherwise the can faces the placing player.
    return position.getY() < context.getLevel().getMaxBuildHeight() - 1
        && context.getLevel().getBlockState(position.above()).canBeReplaced(context)
        ? defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite()) : null;
  }

  @Override
  public void setPlacedBy(
      Level level,
      BlockPos position,
      BlockState state,
      LivingEntity placer,
      ItemStack stack) {
    // Copies the placed lower state, so both halves start with the same facing, open and fill
    // values.
    level.setBlock(position.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
  }

  @Override
  public BlockState updateShape(
      BlockState state,
      Direction direction,
      BlockState neighborState,
      LevelAccessor level,
      BlockPos position,
      BlockPos neighborPosition) {
    // Reacts only to the partner side: the upper half looks down and the lower half looks up. A
    // matching partner's facing, open and fill are copied. Anything else there turns this half
    // into air, so removing either half removes the other.
    if (direction == (state.getValue(HALF) == DoubleBlockHalf.UPPER ? Direction.DOWN : Direction.UP)) {
      return neighborState.is(this) && neighborState.getValue(HALF) != state.getValue(HALF)
          ? state.setValue(FACING, neighborState.getValue(FACING)).setValue(OPEN, neighborState.getValue(OPEN))
              .setValue(FILL, neighborState.getValue(FILL))
          : Blocks.AIR.defaultBlockState();
    } else return super.updateShape(state, direction, neighborState, level, position, neighborPosition);
  }

  @Override
  public BlockState playerWillDestroy(
      Level level,
      BlockPos position,
      BlockState state,
      Player player) {
    // In creative mode, breaking the upper half clears the lower half first with drops suppressed,
    // so nothing drops from either half.
    if (!level.isClientSide && player.isCreative() && state.getValue(HALF) == DoubleBlockHalf.UPPER) {
      var otherPosition = position.below();
      if (level.getBlockState(otherPosition).is(this))
        level.setBlock(otherPosition, Blocks.AIR.defaultBlockState(),
            Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
    }
    return super.playerWillDestroy(level, position, state, player);
  }

  @Override
  public void onRemove(
      BlockState state,
      Level level,
      BlockPos position,
      BlockState newState,
      boolean isMoving) {
    // The !state.is check skips changes that keep the same block, such as toggling OPEN or FILL.
    // On the server, when the upper half is replaced, the lower half's drops are produced here,
    // and then it is set to air with drops suppressed.
    if (!state.is(newState.getBlock()) && state.getValue(HALF) == DoubleBlockHalf.UPPER && !level.isClientSide) {
      var otherPosition = position.below();
      var otherState = level.getBlockState(otherPosition);
      if (otherState.is(this) && otherState.getValue(HALF) == DoubleBlockHalf.LOWER) {
        dropResources(otherState, level, otherPosition);
        level.setBlock(otherPosition, Blocks.AIR.defaultBlockState(),
            Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
      }
    }
    // Runs for every removal and state change, passing newState so TrashStorage can decide what to
    // do.
    TrashStorage.drop(state, level, position, newState);
    super.onRemove(state, level, position, newState, isMoving);
  }

  @Override
  public VoxelShape getShape(
      BlockState state,
      BlockGetter level,
      BlockPos position,
      CollisionContext context) {
    // Looks up the outline using the same index order the constructor fills.
    return filledShapes[turn(state.getValue(FACING))][state.getValue(HALF) == DoubleBlockHalf.UPPER ? 1 : 0][state.getValue(OPEN) ? 1 : 0][state
        .getValue(FILL)];
  }

  @Override
  public VoxelShape getCollisionShape(
      BlockState state,
      BlockGetter level,
      BlockPos position,
      CollisionContext context) {
    // Players, other entities and contexts without an entity get only this precomputed box.
    var box = filledCollisionShapes[turn(state.getValue(FACING))][state.getValue(HALF) == DoubleBlockHalf.UPPER ? 1
        : 0][state.getValue(OPEN) ? 1 : 0][state.getValue(FILL)];
    // Projectiles and mobs also collide with the open lid.
    return state.getValue(OPEN) && context instanceof EntityCollisionContext entity
        && (entity.getEntity() instanceof Projectile || entity.getEntity() instanceof Mob)
        ? Shapes.or(box, TrashProjectileLid.shape(level, position, state)) : box;
  }

  @Override
  public BlockState rotate(
      BlockState state,
      Rotation rotation) {
    // Only FACING changes, so the precomputed shapes follow through turn.
    return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
  }

  @Override
  public BlockState mirror(
      BlockState state,
      Mirror mirror) {
    // Mirroring is expressed as the rotation the mirror implies for the current facing.
    return state.rotate(mirror.getRotation(state.getValue(FACING)));
  }

  @Override
  public RenderShape getRenderShape(
      BlockState state) {
    return RenderShape.MODEL;
  }

  @Override
  public BlockEntity newBlockEntity(
      BlockPos position,
      BlockState state) {
    // Only the lower half holds storage and ticks; the upper half has no block entity.
    return state.getValue(HALF) == DoubleBlockHalf.LOWER ? new TrashEntity(position, state) : null;
  }

  @Override
  public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
      Level level,
      BlockState state,
      BlockEntityType<T> blockEntityType) {
    // Ticks on the server only and only for this feature's entity type, so the cast to
    // TrashStorage holds. collect runs every tick.
    return !level.isClientSide && blockEntityType == TrashFeature.ENTITY.get()
        ? (tickLevel, position, tickState, entity) -> ((TrashStorage) entity).collect() : null;
  }

  @Override
  protected ItemInteractionResult useItemOn(
      ItemStack stack,
      BlockState state,
      Level level,
      BlockPos position,
      Player player,
      InteractionHand hand,
      BlockHitResult hit) {
    // Maps the shared result: PASS becomes PASS_TO_DEFAULT_BLOCK_INTERACTION, which lets the game
    // fall back to useWithoutItem. Any result other than PASS, FAIL or CONSUME becomes SUCCESS.
    var result = use(state, level, position, player, hand, hit);
    return result == InteractionResult.PASS ? ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
        : result == InteractionResult.FAIL ? ItemInteractionResult.FAIL
            : result == InteractionResult.CONSUME ? ItemInteractionResult.CONSUME : ItemInteractionResult.SUCCESS;
  }

  @Override
  protected InteractionResult useWithoutItem(
      BlockState state,
      Level level,
      BlockPos position,
      Player player,
      BlockHitResult hit) {
    // Always reports the main hand, since this path has no item hand.
    return use(state, level, position, player, InteractionHand.MAIN_HAND, hit);
  }

  public InteractionResult use(
      BlockState state,
      Level level,
      BlockPos position,
      Player player,
      InteractionHand hand,
      BlockHitResult hit) {
    // Both interaction paths end here, so all click behaviour lives in TrashLoot.use.
    return TrashLoot.use(state, level, position, player, hand, hit);
  }
}
