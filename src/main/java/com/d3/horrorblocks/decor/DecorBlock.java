/*
 * Defines a decorative block that faces one of the four horizontal directions and takes its
 * outline and collision shape from a box list passed in. The constructor turns the boxes into one
 * merged shape per facing. Placement then sets FACING to the direction the placer faces, and each
 * shape query reads the precomputed map.
 */
package com.d3.horrorblocks.decor;

import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class DecorBlock extends HorizontalDirectionalBlock {
    private final Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);

    /**
     * Each box is minX, minY, minZ, maxX, maxY, maxZ in sixteenths of a block, given for the north
     * facing. An empty array gives an empty shape for every facing.
     */
    public DecorBlock(BlockBehaviour.Properties properties, double[][] boxes) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            VoxelShape shape = Shapes.empty();
            // Counts clockwise quarter turns seen from above, starting from north.
            int rotations = direction == Direction.EAST ? 1 : direction == Direction.SOUTH ? 2 : direction == Direction.WEST ? 3 : 0;
            for (double[] box : boxes) {
                double x0 = box[0];
                double z0 = box[2];
                double x1 = box[3];
                double z1 = box[5];
                // Each pass maps (x, z) to (16 - z, x) about the block center. A box with x 1..15,
                // z 0..2 along the north edge becomes x 14..16, z 1..15 along the east edge after
                // one turn.
                for (int i = 0; i < rotations; i++) {
                    double nx0 = 16 - z1;
                    double nz0 = x0;
                    double nx1 = 16 - z0;
                    double nz1 = x1;
                    x0 = nx0;
                    z0 = nz0;
                    x1 = nx1;
                    z1 = nz1;
                }
                shape = Shapes.or(shape, Block.box(x0, box[1], z0, x1, box[4], z1));
            }
            shapes.put(direction, shape.optimize());
        }
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext blockPlaceContext) {
        // getHorizontalDirection is the placer's horizontal facing, or north when there is no
        // player.
        return defaultBlockState().setValue(FACING, blockPlaceContext.getHorizontalDirection());
    }

    @Override
    public VoxelShape getShape(BlockState blockState, BlockGetter blockGetter, BlockPos blockPos, CollisionContext collisionContext) {
        // FACING only holds horizontal values, and the constructor filled an entry for each of
        // them.
        return shapes.get(blockState.getValue(FACING));
    }

    @Override
    public VoxelShape getCollisionShape(BlockState blockState, BlockGetter blockGetter, BlockPos blockPos, CollisionContext collisionContext) {
        return getShape(blockState, blockGetter, blockPos, collisionContext);
    }


    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return MapCodec.unit(this);
    }

    @Override
    public float getDestroyProgress(BlockState blockState, Player player, BlockGetter blockGetter, BlockPos blockPos) {
        if (blockState.is(DecorRegistration.MAILBOX.get())) {
            float destroySpeed = blockState.getDestroySpeed(blockGetter, blockPos);
            if (destroySpeed < 0) {
                return 0.0F;
            }
            boolean correctTool = player.hasCorrectToolForDrops(Blocks.STONE.defaultBlockState());
            return player.getDigSpeed(blockState, blockPos) / destroySpeed / (correctTool ? 30 : 100);
        }
        return super.getDestroyProgress(blockState, player, blockGetter, blockPos);
    }

    @Override
    public BlockState rotate(BlockState blockState, Rotation rotation) {
        return blockState.setValue(FACING, rotation.rotate(blockState.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState blockState, Mirror mirror) {
        // The mirror is turned into a rotation for the current facing and applied through the
        // state's rotate, which calls back into rotate above.
        return blockState.rotate(mirror.getRotation(blockState.getValue(FACING)));
    }
}
