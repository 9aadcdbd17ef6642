/*
 * Defines a small cup block that stands upright or tipped over and faces one of four horizontal
 * directions. The constructor precomputes eight shapes, one per pose and quarter turn, from two
 * fixed box tables, so getShape only indexes them by TIPPED and FACING. Placement picks FACING
 * from the quarter of the block the placer stands in, through CoffeePlacement.turn, and nextPose
 * toggles the pose afterwards.
 */
package com.d3.horrorblocks.decor;

import com.d3.horrorblocks.tool.PoseableBlock;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class CoffeeBlock extends HorizontalDirectionalBlock implements PoseableBlock {
    public static final BooleanProperty TIPPED = BooleanProperty.create("tipped");
    /** [0] upright; [1] knocked over. */
    private final VoxelShape[][] shapes = new VoxelShape[2][4];
    private static final Direction[] DIRECTIONS = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};

    public CoffeeBlock(BlockBehaviour.Properties properties, double[][] ignored) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(TIPPED, false));
        // Boxes are minX, minY, minZ, maxX, maxY, maxZ in the sixteenths of a block that Block.box
        // takes, laid out for the north facing.
        double[][] coffee = {
                {12, 0, 12, 14, 4, 14},
                {11.8, 4, 11.8, 14.225, 4.275, 14.25},
                {12, 4, 12, 14, 4.45, 12.15},
                {12, 4, 13.9, 14, 4.45, 14.05},
                {12, 4, 12.15, 12.15, 4.45, 13.9},
                {13.85, 4, 12.15, 14, 4.45, 13.9},
                {12.125, 4.025, 12.15, 13.85, 4.375, 13.9},
                {12.025, 4.375, 12.875, 12.3, 4.525, 13.2},
                {12.075, 4.525, 12.925, 12.175, 4.6, 13.15}
        };
        double[][] tipped = {
                {8.0038071137, 0.0000000000, 12.0000000000, 12.0872387747, 2.1725739926, 14.0000000000},
                {7.7165378616, 0.0001903557, 11.8000000000, 8.0970531369, 2.4348776245, 14.2500000000},
                {7.5504283003, 0.2000000000, 12.0000000000, 8.0872387747, 2.2177251675, 12.1500000000},
                {7.5504283003, 0.2000000000, 13.9000000000, 8.0872387747, 2.2177251675, 14.0500000000},
                {7.5504283003, 0.2000000000, 12.1500000000, 8.0065429081, 0.3694859576, 13.9000000000},
                {7.6254283003, 2.0500000000, 12.1500000000, 8.0815429081, 2.2194859576, 13.9000000000},
                {7.6557855459, 0.3498810277, 12.1500000000, 8.0806958666, 2.0885059955, 13.9000000000},
                {7.4775419468, 0.1599528632, 12.8750000000, 7.6393945115, 0.4412340322, 13.2000000000},
                {7.4102682869, 0.1316456410, 12.9250000000, 7.4953102754, 0.2389374653, 13.1500000000},
                {3.8500000000, 0.0100000000, 10.2750000000, 8.5250000000, 0.0200000000, 15.6500000000}
        };

        for (int pose = 0; pose < 2; pose++) {
            for (int rotation = 0; rotation < 4; rotation++) {
                VoxelShape combined = Shapes.empty();
                for (double[] shape : pose == 0 ? coffee : tipped) {
                    double minX = shape[0];
                    double minZ = shape[2];
                    double maxX = shape[3];
                    double maxZ = shape[5];
                    // Each pass turns the box about the block center, mapping (x, z) to (16 - z,
                    // x) with y untouched. The first upright box, x and z 12..14, becomes x 2..4,
                    // z 12..14 after one turn, both 2..4 after two, and x 12..14, z 2..4 after
                    // three.
                    for (int i = 0; i < rotation; i++) {
                        // The new x bounds go into temporaries because minZ and maxZ are
                        // overwritten before minX and maxX are.
                        double newMinX = 16 - maxZ;
                        double newMaxX = 16 - minZ;
                        minZ = minX;
                        maxZ = maxX;
                        minX = newMinX;
                        maxX = newMaxX;
                    }
                    combined = Shapes.or(combined, Block.box(minX, shape[1], minZ, maxX, shape[4], maxZ));
                }
                shapes[pose][rotation] = combined.optimize();
            }
        }
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, TIPPED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();
        Vec3 click = context.getClickLocation();
        // With no player, the clicked point decides the quarter instead.
        double x = player == null ? click.x : player.getX();
        double z = player == null ? click.z : player.getZ();
        // This puts the cup's base box in the placer's quarter. A player at x 10.2, z 5.9 by block
        // (10, 5) is west of 10.5 and south of 5.5, so turn returns 1, EAST, whose base box lies
        // at x 2..4, z 12..14. TIPPED stays false from the default state.
        return this.defaultBlockState().setValue(FACING, DIRECTIONS[CoffeePlacement.turn(x, z, pos.getX(), pos.getZ())]);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction facing = state.getValue(FACING);
        // Facings other than east, south and west fall to index 0, the north shape.
        return shapes[state.getValue(TIPPED) ? 1 : 0][facing == Direction.EAST ? 1 : facing == Direction.SOUTH ? 2 : facing == Direction.WEST ? 3 : 0];
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getShape(state, level, pos, context);
    }


    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return MapCodec.unit(this);
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        // Only FACING turns; TIPPED is kept, and the shape follows from the new state.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // The mirror becomes the rotation it implies for the current facing, and that rotation is
        // applied through rotate.
        return this.rotate(state, mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    public BlockState nextPose(BlockState state, UseOnContext context) {
        // Flips TIPPED between upright and tipped while keeping FACING.
        return state.cycle(TIPPED);
    }
}
