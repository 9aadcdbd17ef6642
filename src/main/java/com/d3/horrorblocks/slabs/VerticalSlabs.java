/*
 * Adds a vertical flag and a horizontal facing to minecraft slabs and derives their half-block
 * shape, placed state and merge rule from them. face is the shared step: it turns FACING plus the
 * slab type into the side the solid half faces. shape, replace and the client model code all
 * depend on it.
 */
package com.d3.horrorblocks.slabs;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class VerticalSlabs {
    public static final BooleanProperty VERTICAL = BooleanProperty.create("vertical");
    public static final DirectionProperty FACING = DirectionProperty.create("vertical_facing", Direction.Plane.HORIZONTAL);

    private static final VoxelShape NORTH = Block.box(0, 0, 8, 16, 16, 16);
    private static final VoxelShape SOUTH = Block.box(0, 0, 0, 16, 16, 8);
    private static final VoxelShape WEST = Block.box(8, 0, 0, 16, 16, 16);
    private static final VoxelShape EAST = Block.box(0, 0, 0, 8, 16, 16);

    /**
     * Tests the class's package name only, so a block subclass declared outside net.minecraft does
     * not qualify.
     */
    public static boolean eligible(Block block) {
        return block.getClass().getName().startsWith("net.minecraft.");
    }

    /**
     * Requires both the minecraft namespace and that the state definition already carries VERTICAL
     * and FACING.
     */
    public static boolean vanilla(BlockState state) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return id != null
                && id.getNamespace().equals("minecraft")
                && state.hasProperty(VERTICAL)
                && state.hasProperty(FACING);
    }

    /**
     * Double slabs always count as horizontal, even when the flag is set.
     */
    public static boolean vertical(BlockState state) {
        return state.hasProperty(VERTICAL)
                && state.hasProperty(FACING)
                && state.getValue(VERTICAL)
                && state.getValue(SlabBlock.TYPE) != SlabType.DOUBLE;
    }

    /**
     * TOP flips the stored facing. Example: FACING north on a top slab gives south.
     */
    public static Direction face(BlockState state) {
        Direction facing = state.getValue(FACING);
        return state.getValue(SlabBlock.TYPE) == SlabType.TOP ? facing.getOpposite() : facing;
    }

    /**
     * Each box fills the half named by the stored facing's opposite. Example: NORTH gives z from 8
     * to 16, the southern half.
     */
    public static VoxelShape shape(BlockState state) {
        return switch (face(state)) {
            case NORTH -> NORTH;
            case SOUTH -> SOUTH;
            case WEST -> WEST;
            default -> EAST;
        };
    }

    /**
     * Null, non-vanilla and double states pass through unchanged.
     */
    public static BlockState placement(BlockState state, BlockPlaceContext context) {
        if (state == null || !vanilla(state) || state.getValue(SlabBlock.TYPE) == SlabType.DOUBLE) {
            return state;
        }
        Direction facing = context.getClickedFace();
        // Clicks on the top or bottom face fall back to the direction pointing back at the player.
        if (!facing.getAxis().isHorizontal()) {
            facing = context.getHorizontalDirection().getOpposite();
        }
        // Flipping for TOP cancels the flip in face, so face(result) equals the direction chosen
        // above.
        if (state.getValue(SlabBlock.TYPE) == SlabType.TOP) {
            facing = facing.getOpposite();
        }
        return state.setValue(VERTICAL, false).setValue(FACING, facing);
    }

    /**
     * Decides whether the held item may merge into this slab. It must be the same slab item, and
     * the slab must not already be double.
     */
    public static boolean replace(BlockState state, BlockPlaceContext context) {
        if (state.getValue(SlabBlock.TYPE) == SlabType.DOUBLE
                || !context.getItemInHand().is(state.getBlock().asItem())) {
            return false;
        }
        // When the clicked block is not the one being replaced, any click merges.
        if (!context.replacingClickedOnBlock()) {
            return true;
        }
        Direction facing = face(state);
        Direction clicked = context.getClickedFace();
        // A click on the face or back of the slab merges only on its open side.
        if (clicked.getAxis() == facing.getAxis()) {
            return clicked == facing;
        }
        Vec3 hit = context.getClickLocation();
        BlockPos pos = context.getClickedPos();
        double delta = facing.getAxis() == Direction.Axis.X ? hit.x - pos.getX() : hit.z - pos.getZ();
        // Otherwise the hit must land in the empty half. Example: face EAST has its solid part at
        // x from 0 to 0.5, so a hit at x 0.7 gives delta 0.7 > 0.5 and the click merges.
        return facing.getAxisDirection() == Direction.AxisDirection.POSITIVE ? delta > 0.5D : delta < 0.5D;
    }
}
