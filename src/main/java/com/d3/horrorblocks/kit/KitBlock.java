/*
 * A block with a horizontal facing and a KitEntity behind it. The constructor turns the given
 * pixel boxes into one outline per horizontal facing, placement turns the front toward the player,
 * and getShape looks the outline up by FACING. On the server a right-click opens the kit's menu,
 * and block events go on to the entity. When a different block replaces this one, the stored items
 * drop into the world first.
 */
package com.d3.horrorblocks.kit;

import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class KitBlock extends HorizontalDirectionalBlock implements EntityBlock {
    private final Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);

    /**
     * Each boxes entry holds min x, y, z, then max x, y, z, in pixels of the north-facing model;
     * any index past 5 is ignored.
     */
    public KitBlock(Properties properties, double[][] boxes) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            // North keeps the boxes as given; east, south and west take one, two and three quarter
            // turns.
            int turns = direction == Direction.EAST ? 1 : direction == Direction.SOUTH ? 2 : direction == Direction.WEST ? 3 : 0;
            VoxelShape shape = Shapes.empty();
            for (double[] box : boxes) {
                double minX = box[0], minZ = box[2], maxX = box[3], maxZ = box[5];
                // Turn the box a quarter turn around the block centre per step
                for (int turn = 0; turn < turns; turn++) {
                    // Each turn maps (x, z) to (16 - z, x) and leaves heights alone, so x 0..4, z
                    // 0..2 becomes x 14..16, z 0..4 after one turn.
                    double x0 = 16 - maxZ, z0 = minX, x1 = 16 - minZ, z1 = maxX;
                    minX = x0;
                    minZ = z0;
                    maxX = x1;
                    maxZ = z1;
                }
                shape = Shapes.or(shape, Block.box(minX, box[1], minZ, maxX, box[4], maxZ));
            }
            // optimize merges the joined boxes into a simpler shape before it is cached.
            shapes.put(direction, shape.optimize());
        }
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        // MapCodec.unit always decodes to this same instance, so no constructor data is
        // serialized.
        return MapCodec.unit(this);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Opposite of the player's horizontal look direction, so the front faces whoever places
        // it.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Never null, since FACING only takes the four horizontal values the constructor filled.
        return shapes.get(state.getValue(FACING));
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new KitEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (level.getBlockEntity(pos) instanceof KitEntity kit) player.openMenu(kit);
        return InteractionResult.CONSUME;
    }

    // Block events (the door opening and closing) go on to the kit
    @Override
    protected boolean triggerEvent(BlockState state, Level level, BlockPos pos, int id, int param) {
        BlockEntity entity = level.getBlockEntity(pos);
        return entity != null && entity.triggerEvent(id, param);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // Skipped when only the state changes within this block, such as its facing, so the
        // contents stay in place.
        if (!state.is(next.getBlock())) {
            if (!level.isClientSide && level.getBlockEntity(pos) instanceof KitEntity kit) {
                Containers.dropContents(level, pos, kit);
                // Emptied after the drop so the entity holds nothing more once its items are in
                // the world.
                kit.clearContent();
            }
            super.onRemove(state, level, pos, next, moving);
        }
    }
}
