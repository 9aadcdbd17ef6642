/*
 * Block holding up to three cans in one cell, with a facing, can count, pose and one colour per
 * slot stored in block state. An optional CansEntity block entity overrides which slots are
 * present (mask), their layout and their fall progress. Outline, collision, ray selection and
 * nearest-slot lookup all feed pose, layout, mask, fall and facing quarter-turns into
 * CansPoseMath, working in block-local sixteenths. Placing the item on the block fills a missing
 * slot, and the pose tool cycles poses through nextPose and slot colours through cycle. Pose 0
 * renders as a baked model, while other poses render through the block entity.
 */
package com.d3.horrorblocks.cans;

import com.d3.horrorblocks.tool.PoseableBlock;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class CansBlock extends HorizontalDirectionalBlock implements EntityBlock, PoseableBlock {
    /**
     * COUNT is the number of cans (1 to 3), each COLOR property holds a slot's colour index (0 to
     * 2), and POSE ranges over 0 to 3.
     */
    public static final IntegerProperty COUNT = IntegerProperty.create("count", 1, 3);
    public static final IntegerProperty COLOR_1 = IntegerProperty.create("bottle_1", 0, 2);
    public static final IntegerProperty COLOR_2 = IntegerProperty.create("bottle_2", 0, 2);
    public static final IntegerProperty COLOR_3 = IntegerProperty.create("bottle_3", 0, 2);
    public static final IntegerProperty POSE = IntegerProperty.create("can_pose", 0, 3);

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return MapCodec.unit(this);
    }

    public CansBlock(BlockBehaviour.Properties properties, double[][][] ignored) {
        super(properties.dynamicShape());
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(COUNT, 1).setValue(COLOR_1, 0).setValue(COLOR_2, 0).setValue(COLOR_3, 0).setValue(POSE, 0));
    }

    /**
     * Slot 0 maps to COLOR_1, slot 1 to COLOR_2, and any other value to COLOR_3.
     */
    public static IntegerProperty colorProperty(int slot) {
        return slot == 0 ? COLOR_1 : slot == 1 ? COLOR_2 : COLOR_3;
    }

    /**
     * Quarter turns from north in the order north, east, south, west; any other direction counts
     * as 0.
     */
    public static int turn(Direction direction) {
        return direction == Direction.EAST ? 1 : direction == Direction.SOUTH ? 2 : direction == Direction.WEST ? 3 : 0;
    }

    public static CansEntity entity(BlockGetter level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof CansEntity entity ? entity : null;
    }

    /**
     * For each slot whose bit is set in mask, every vertex quad from CansPoseMath is rotated by
     * the facing turns and replaced by its axis-aligned bounding box, and all boxes are unioned;
     * without an entity, callers pass -1 as fall.
     */
    public static VoxelShape shape(BlockState state, int mask, int layout, double fall) {
        var result = Shapes.empty();
        int turns = turn(state.getValue(FACING));
        for (int i = 0; i < 3; i++) {
            if ((mask & (1 << i)) == 0) {
                continue;
            }
            for (double[][] quad : CansPoseMath.vertices(state.getValue(POSE), layout, i, fall)) {
                var low = new double[]{Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY};
                var high = new double[]{Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY};
                for (var point : quad) {
                    double[] value = point.clone();
                    // Each turn maps (x, z) to (16 - z, x), a quarter turn about the block centre;
                    // e.g. (4, 2) becomes (14, 4) after one turn.
                    for (int turn = 0; turn < turns; turn++) {
                        double old = value[0];
                        value[0] = 16.0 - value[2];
                        value[2] = old;
                    }
                    for (int axis = 0; axis < 3; axis++) {
                        low[axis] = Math.min(low[axis], value[axis]);
                        high[axis] = Math.max(high[axis], value[axis]);
                    }
                }
                // A flat quad has no thickness on some axis, which would give an empty box, so any
                // extent under 0.02 is widened by 0.01 on each side; e.g. 8 to 8 becomes 7.99 to
                // 8.01.
                for (int axis = 0; axis < 3; axis++) {
                    if (high[axis] - low[axis] < 0.02) {
                        high[axis] += 0.01;
                        low[axis] -= 0.01;
                    }
                }
                result = Shapes.or(result, Block.box(low[0], low[1], low[2], high[0], high[1], high[2]));
            }
        }
        return result;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        var entity = entity(level, pos);
        // Without a block entity, the slots and layout follow COUNT alone, using prefix(COUNT) as
        // the mask.
        return entity == null ? shape(state, CansPoseMath.prefix(state.getValue(COUNT)), state.getValue(COUNT), -1) : entity.shape();
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision reuses the posed outline, so entities collide with the cans as currently
        // shaped.
        return getShape(state, level, pos, context);
    }

    @Override
    public boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        // Only the cans item, used without sneaking, can add to a cell that holds fewer than 3
        // cans.
        return !context.isSecondaryUseActive() && context.getItemInHand().is(asItem()) && state.getValue(COUNT) < 3;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        var old = context.getLevel().getBlockState(context.getClickedPos());
        if (!old.is(this)) {
            // A fresh block faces the player, and its slot 0 colour comes from CansRules.color
            // using the packed position.
            return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite()).setValue(COLOR_1, CansRules.color(context.getClickedPos().asLong(), 0));
        } else if (old.getValue(COUNT) >= 3) {
            return null;
        }
        var entity = entity(context.getLevel(), context.getClickedPos());
        // While the entity reports that it is replacing fallen support, only a creative player may
        // add a can.
        if (entity != null && entity.replacingFallenSupport() && (context.getPlayer() == null || !context.getPlayer().getAbilities().instabuild)) {
            return null;
        }
        // The entity's mask wins over COUNT when present; firstMissing picks the slot to fill, and
        // a negative slot cancels placement.
        int mask = entity == null ? CansPoseMath.prefix(old.getValue(COUNT)) : entity.mask();
        int slot = CansPoseMath.firstMissing(mask);
        if (slot < 0) {
            return null;
        }
        // The count is raised by one, and only the chosen slot's colour is set.
        return old.setValue(COUNT, old.getValue(COUNT) + 1).setValue(colorProperty(slot), CansRules.color(context.getClickedPos().asLong(), slot));
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity owner, ItemStack stack) {
        var entity = entity(level, pos);
        if (entity != null && !level.isClientSide) {
            // Runs on the server only, telling the entity whether a creative player placed it.
            entity.placed(owner instanceof Player player && player.getAbilities().instabuild);
        }
    }

    /**
     * Converts world-space ray ends into sixteenths relative to pos before asking CansPoseMath.hit
     * which slot is hit; e.g. x = 10.5 at block x 10 becomes 8.0.
     */
    public static int select(BlockGetter level, BlockPos pos, BlockState state, Vec3 from, Vec3 to) {
        var entity = entity(level, pos);
        int mask = entity == null ? CansPoseMath.prefix(state.getValue(COUNT)) : entity.mask();
        int layout = entity == null ? state.getValue(COUNT) : entity.layout();
        return CansPoseMath.hit(
                state.getValue(POSE),
                layout,
                mask,
                entity == null ? -1 : entity.fall(0),
                turn(state.getValue(FACING)),
                new double[]{(from.x - pos.getX()) * 16.0, (from.y - pos.getY()) * 16.0, (from.z - pos.getZ()) * 16.0},
                new double[]{(to.x - pos.getX()) * 16.0, (to.y - pos.getY()) * 16.0, (to.z - pos.getZ()) * 16.0});
    }

    public static BlockState cycle(BlockState state, UseOnContext context) {
        var pos = context.getClickedPos();
        var entity = entity(context.getLevel(), pos);
        var player = context.getPlayer();
        // The player's look ray, 8 blocks long from the eyes, picks the slot; with no player the
        // slot is -1.
        int slot = player == null
                ? -1
                : select(context.getLevel(), pos, state, player.getEyePosition(), player.getEyePosition().add(player.getLookAngle().scale(8)));
        // If the ray hits no slot, the slot nearest the click point is used instead.
        if (slot < 0) {
            slot = CansPoseMath.nearest(
                    state.getValue(POSE),
                    entity == null ? state.getValue(COUNT) : entity.layout(),
                    entity == null ? CansPoseMath.prefix(state.getValue(COUNT)) : entity.mask(),
                    entity == null ? -1 : entity.fall(0),
                    turn(state.getValue(FACING)),
                    new double[]{(context.getClickLocation().x - pos.getX()) * 16.0, (context.getClickLocation().y - pos.getY()) * 16.0, (context.getClickLocation().z - pos.getZ()) * 16.0});
        }
        // With no slot found either way, the state is returned unchanged.
        if (slot < 0) {
            return state;
        }
        var property = colorProperty(slot);
        return state.setValue(property, CansRules.next(state.getValue(property)));
    }

    @Override
    public BlockState nextPose(BlockState state, UseOnContext context) {
        var entity = entity(context.getLevel(), context.getClickedPos());
        // Logical poses cycle 0, 1, 2; on wrapping to 0, pose 3 is used instead whenever the
        // entity's mask or layout differs from what COUNT alone implies, so the base model is not
        // shown for a partial set. On the server, the entity's pose data is also reset.
        int next = (CansPoseMath.logical(state.getValue(POSE)) + 1) % 3;
        if (next == 0 && entity != null && (entity.mask() != CansPoseMath.prefix(state.getValue(COUNT)) || entity.layout() != state.getValue(COUNT))) {
            next = 3;
        }
        if (entity != null && !context.getLevel().isClientSide) {
            entity.resetPose();
        }
        return state.setValue(POSE, next);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, COUNT, COLOR_1, COLOR_2, COLOR_3, POSE);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // Only pose 0 uses the baked block model; all other poses are drawn by the block entity
        // renderer.
        return state.getValue(POSE) == 0 ? RenderShape.MODEL : RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CansEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // A ticker is returned only for the cans entity type when the pose's logical value is 2;
        // the ticker is chosen per state, so changing POSE switches ticking on or off.
        return type == CansFeature.ENTITY.get() && CansPoseMath.logical(state.getValue(POSE)) == 2
                ? (world, pos, blockState, entity) -> {
            if (entity instanceof CansEntity cans) {
                cans.tick();
            }
        }
                : null;
    }

}
