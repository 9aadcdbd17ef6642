/*
 * Defines a horizontally facing block that keeps a four-slot MailboxEntity and opens its menu when
 * used. The constructor turns one set of boxes, given for the north facing, into an outline and
 * collision shape for each horizontal facing, and getShape picks one by the FACING state. Clicks
 * with or without an item both go through use, which on the server creates the block entity if it
 * is absent and then opens its menu. When the block is replaced by a different block, its stored
 * items drop before the parent removal runs.
 */
package com.d3.horrorblocks.mailbox;

import com.d3.horrorblocks.decor.DecorRegistration;
import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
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

public final class MailboxBlock extends HorizontalDirectionalBlock implements EntityBlock
{
    /**
     * A unit codec over this instance, so the block has no fields of its own to encode.
     */
    protected @Override MapCodec<? extends HorizontalDirectionalBlock> codec() {return MapCodec.unit(this);}
    /**
     * Filled once in the constructor with one optimized shape per horizontal direction and only
     * read afterwards, so getShape never rebuilds geometry.
     */
    private final Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);

    /**
     * Each row of boxes is read as minX, minY, minZ, maxX, maxY, maxZ in pixel units as Block.box
     * takes them, and the rows describe the north-facing shape.
     */
    public MailboxBlock(final Properties properties, double[][] boxes)
    {
        super(properties);
        // North is the default because north takes zero turns below, so the boxes apply to it as
        // given.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));

        for (Direction direction : Direction.Plane.HORIZONTAL)
        {
            VoxelShape shape = Shapes.empty();
            // Quarter turns per facing: north 0, east 1, south 2, west 3.
            int turns = direction == Direction.EAST ? 1 : (direction == Direction.SOUTH ? 2 : (direction == Direction.WEST ? 3 : 0));

            for (int index = 0; index < boxes.length; ++index)
            {
                double[] box = boxes[index];
                double minX = box[0];
                double minZ = box[2];
                double maxX = box[3];
                double maxZ = box[5];

                // turn the box a quarter turn around the block centre per step
                for (int turn = 0; turn < turns; ++turn)
                {
                    // Each step maps (x, z) to (16 - z, x), and min stays below max because 16 -
                    // maxZ <= 16 - minZ. Example: x 2..6, z 0..4 after one turn gives x 12..16, z
                    // 2..6.
                    double rotatedMinX = 16 - maxZ;
                    double rotatedMinZ = minX;
                    double rotatedMaxX = 16 - minZ;
                    double rotatedMaxZ = maxX;

                    minX = rotatedMinX;
                    minZ = rotatedMinZ;
                    maxX = rotatedMaxX;
                    maxZ = rotatedMaxZ;
                }

                // The Y bounds come straight from the row because the turn is about the vertical
                // axis.
                shape = Shapes.or(shape, Block.box(minX, box[1], minZ, maxX, box[4], maxZ));
            }

            shapes.put(direction, shape.optimize());
        }

    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {builder.add(FACING);}
    /**
     * The block faces the horizontal direction the placing player is looking.
     */
    public @Override BlockState getStateForPlacement(BlockPlaceContext context) {return defaultBlockState().setValue(FACING, context.getHorizontalDirection());}
    public @Override VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {return shapes.get(state.getValue(FACING));}
    /**
     * Collision uses the same per-facing shape as the outline.
     */
    public @Override VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {return getShape(state, level, pos, context);}

    public @Override float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // The custom formula covers only the registered mailbox block; any other state falls back
        // to the parent.
        if (state.is(DecorRegistration.MAILBOX.get()))
        {
            float destroySpeed = state.getDestroySpeed(level, pos);

            // A negative destroy speed marks the block unbreakable, so no progress is made.
            if (destroySpeed < 0.0F) {return 0.0F;}
            else
            {
                // The tool test is done against stone's default state, not this block, so breaking
                // it at the faster rate needs whatever tool stone needs.
                boolean correctTool = player.hasCorrectToolForDrops(Blocks.STONE.defaultBlockState());

                // Progress per tick is dig speed over destroy speed over 30 with the right tool or
                // 100 without. Example: dig speed 1, destroy speed 2, no tool gives 0.005, so 200
                // ticks to break.
                return player.getDigSpeed(state, pos) / destroySpeed / (correctTool ? 30.0F : 100.0F);
            }
        }
        else {return super.getDestroyProgress(state, player, level, pos);}
    }

    public @Override BlockState rotate(BlockState state, Rotation rotation) {return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));}
    public @Override BlockState mirror(BlockState state, Mirror mirror) {return state.rotate(mirror.getRotation(state.getValue(FACING)));}
    public @Override BlockEntity newBlockEntity(BlockPos pos, BlockState state) {return new MailboxEntity(pos, state);}

    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit)
    {
        // The client reports success without touching the block entity; only the server opens the
        // menu.
        if (level.isClientSide) {return InteractionResult.SUCCESS;}
        else
        {
            BlockEntity entity = level.getBlockEntity(pos);

            // If no block entity is at this position, one is made and attached first, so the menu
            // always has a container to show.
            if (entity == null)
            {
                entity = new MailboxEntity(pos, state);
                level.setBlockEntity(entity);
            }

            if (entity instanceof MailboxEntity) {player.openMenu((MailboxEntity) entity);}
            // CONSUME is returned whether or not a menu was opened.
            return InteractionResult.CONSUME;
        }
    }

    public @Override void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving)
    {
        // Runs only when the block becomes a different block, so facing changes from rotate or
        // mirror keep the contents.
        if (!state.is(newState.getBlock()))
        {
            BlockEntity entity;

            if (!level.isClientSide && (entity = level.getBlockEntity(pos)) instanceof MailboxEntity)
            {
                MailboxEntity container = (MailboxEntity) entity;

                // The stacks are dropped and then the container is cleared, so it holds nothing
                // after the drop. Both steps happen before the parent removal.
                Containers.dropContents(level, pos, container);
                container.clearContent();
            }

            super.onRemove(state, level, pos, newState, isMoving);
        }
    }

    protected @Override ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit)
    {
        InteractionResult result = use(state, level, pos, player, hand, hit);

        // Both results use can return consume the action, and a consuming result becomes
        // sidedSuccess for the current side.
        return result.consumesAction() ? ItemInteractionResult.sidedSuccess(level.isClientSide) : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    /**
     * An empty-hand click goes through the same path as use, with the main hand.
     */
    protected @Override InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {return use(state, level, pos, player, InteractionHand.MAIN_HAND, hit);}
}
