/*
 * Sign block with two placement modes stored in its state: free-standing on a post with a 16-step
 * rotation, or mounted on a wall with a horizontal facing. All three properties exist in every
 * state, but only ROTATION matters on a post and only FACING matters on a wall. getShape picks
 * either a centred post column or a 2-pixel plate against the supporting wall. The block model is
 * not drawn, because RenderShape.ENTITYBLOCK_ANIMATED leaves the drawing to the block entity
 * renderer.
 */
package com.d3.horrorblocks.block;

import com.d3.horrorblocks.blockentity.StopSignBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Road sign on a post, or mounted on a wall; its block entity renderer draws it. */
public class StopSignBlock extends Block implements EntityBlock {
    public static final BooleanProperty WALL_MOUNTED = BooleanProperty.create("wall_mounted");
    public static final IntegerProperty ROTATION = BlockStateProperties.ROTATION_16;
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * A 4 × 4-pixel column at the centre, spanning the full block height.
     */
    private static final VoxelShape POST = Block.box(6.0, 0.0, 6.0, 10.0, 16.0, 10.0);
    /**
     * The array is indexed by get2DDataValue, where south is 0, west is 1, north is 2 and east is
     * 3. getShape passes the facing's value XOR 2, which is the index of the opposite direction. A
     * sign placed on a wall's north face therefore gets index 0, the plate at z 14–16, which lies
     * against the wall on its south side.
     */
    private static final VoxelShape[] WALL = {
            Block.box(0.0, 0.0, 14.0, 16.0, 16.0, 16.0),
            Block.box(0.0, 0.0, 0.0, 2.0, 16.0, 16.0),
            Block.box(0.0, 0.0, 0.0, 16.0, 16.0, 2.0),
            Block.box(14.0, 0.0, 0.0, 16.0, 16.0, 16.0)
    };

    @Override
    protected MapCodec<? extends Block> codec() {
        // The codec has no fields and always decodes to this same block instance.
        return MapCodec.unit(this);
    }

    public StopSignBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(WALL_MOUNTED, false)
                .setValue(ROTATION, 0)
                .setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(WALL_MOUNTED, ROTATION, FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        // Clicking the side of a block mounts the sign on the wall, facing out of the clicked
        // face. Clicking a top or bottom face stands it on a post.
        if (face.getAxis().isHorizontal()) {
            return defaultBlockState().setValue(WALL_MOUNTED, true).setValue(FACING, face);
        }
        // Maps the placer's yaw to a 16-step value, rounded to the nearest step. A yaw of 0 gives
        // 180 * 16 / 360 + 0.5 = 8.5, which floors to 8. A yaw of 90 gives 12. A yaw of 180 gives
        // 16, and & 15 wraps that to 0.
        return defaultBlockState().setValue(ROTATION, Mth.floor((180.0F + context.getRotation()) * 16.0F / 360.0F + 0.5F) & 15);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.getValue(WALL_MOUNTED) ? WALL[state.getValue(FACING).get2DDataValue() ^ 2] : POST;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StopSignBlockEntity(pos, state);
    }
}
