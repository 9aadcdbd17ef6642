/*
 * Defines a horizontally facing block with three doors, keeping each door's open state in its own
 * boolean property. Collision and outline shapes are precomputed for all 8 door combinations and 4
 * facings from the MailboxGeometry boxes. Using the block picks a door by the height of the hit: a
 * closed door, or an open one while sneaking, toggles; an open door otherwise opens a menu over
 * that door's compartment in the block entity. Replacing the block with a different one drops the
 * entity's contents.
 */
package com.d3.horrorblocks.apartment;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class ApartmentMailboxBlock extends HorizontalDirectionalBlock implements EntityBlock {

    /**
     * The codec carries no data and always yields this block instance.
     */
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return MapCodec.unit(this);
    }

    /**
     * In mask() these contribute bit 1 (BOTTOM), bit 2 (MIDDLE) and bit 4 (TOP).
     */
    public static final BooleanProperty BOTTOM = BooleanProperty.create("open_bottom");
    public static final BooleanProperty MIDDLE = BooleanProperty.create("open_middle");
    public static final BooleanProperty TOP = BooleanProperty.create("open_top");

    /**
     * Indexed [mask][turn]; all 32 shapes are built once in the constructor, so getShape is only
     * an array lookup.
     */
    private final VoxelShape[][] shapes = new VoxelShape[8][4];

    public ApartmentMailboxBlock() {
        super(BlockBehaviour.Properties.of().strength(1.5F).sound(SoundType.METAL).noOcclusion());
        registerDefaultState(stateDefinition.any()
            .setValue(FACING, Direction.NORTH).setValue(BOTTOM, false)
            .setValue(MIDDLE, false).setValue(TOP, false));
        for (int mask = 0; mask < 8; mask++) {
            for (int turn = 0; turn < 4; turn++) {
                VoxelShape result = Shapes.empty();
                // Each box is {x0, y0, z0, x1, y1, z1} in pixel units of 0 to 16, as passed to
                // Block.box below; the heights are never rotated.
                for (double[] box : MailboxGeometry.BOXES[mask]) {
                    double x0 = box[0];
                    double z0 = box[2];
                    double x1 = box[3];
                    double z1 = box[5];
                    // Rotate the box a quarter turn around the block centre per step
                    for (int t = 0; t < turn; t++) {
                        // Per step, (x, z) becomes (16 - z, x), and the min and max swap so the
                        // min stays smaller. Example: x 2..4, z 0..3 becomes x 13..16, z 2..4.
                        double a = 16.0 - z1;
                        double b = x0;
                        double c = 16.0 - z0;
                        double d = x1;
                        x0 = a;
                        z0 = b;
                        x1 = c;
                        z1 = d;
                    }
                    result = Shapes.or(result, Block.box(x0, box[1], z0, x1, box[4], z1));
                }
                // optimize merges the united boxes into a simpler equivalent shape.
                shapes[mask][turn] = result.optimize();
            }
        }
    }

    /**
     * Example: bottom and top open gives 1 | 4 = 5. The shape table and the renderer both index by
     * this value.
     */
    public static int mask(BlockState state) {
        return (state.getValue(BOTTOM) ? 1 : 0) | (state.getValue(MIDDLE) ? 2 : 0) | (state.getValue(TOP) ? 4 : 0);
    }

    /**
     * Turn count matching the renderer's rotation steps; any direction other than EAST, SOUTH or
     * WEST maps to 0.
     */
    private int facing(Direction d) {
        return d == Direction.EAST ? 1 : d == Direction.SOUTH ? 2 : d == Direction.WEST ? 3 : 0;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, BOTTOM, MIDDLE, TOP);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        // Placing against a side faces the clicked face; placing on a top or bottom face turns the
        // front towards the player.
        return defaultBlockState().setValue(FACING, face.getAxis().isHorizontal() ? face : context.getHorizontalDirection().getOpposite());
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapes[mask(state)][facing(state.getValue(FACING))];
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (player.isSpectator()) return InteractionResult.PASS;
        // Fails if the player may not interact at this position or may not use their main-hand
        // item here.
        if (!level.mayInteract(player, pos) || !player.mayUseItemAt(pos, hit.getDirection(), player.getItemInHand(InteractionHand.MAIN_HAND))) {
            return InteractionResult.FAIL;
        }
        // Converts the hit height within the block to pixels; the result is read as 0 bottom, 1
        // middle, and anything else top.
        int door = MailboxRules.doorAt((hit.getLocation().y - pos.getY()) * 16.0);
        BooleanProperty property = door == 0 ? BOTTOM : door == 1 ? MIDDLE : TOP;
        // Only the server changes state or opens menus. sidedSuccess returns SUCCESS on the client
        // and CONSUME on the server.
        if (!level.isClientSide) {
            // Using an open door without sneaking opens its compartment; sneaking on an open door
            // closes it instead.
            if (state.getValue(property) && !player.isShiftKeyDown()) {
                BlockEntity entity = level.getBlockEntity(pos);
                // Creates the block entity if it is missing, so an open door always has storage
                // behind it.
                if (entity == null) {
                    entity = new ApartmentMailboxEntity(pos, state);
                    level.setBlockEntity(entity);
                }
                if (entity instanceof ApartmentMailboxEntity mailbox) {
                    // The menu only sees the compartment belonging to the chosen door.
                    player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new ApartmentMailboxMenu(id,
                        inventory, new MailboxCompartment(mailbox, door)), Component.translatable(
                        "block.after_the_end_decorations.apartment_mailbox")));
                }
            } else {
                boolean opened = !state.getValue(property);
                // UPDATE_ALL sends the new state to clients, and the renderer animates the swing
                // from it.
                level.setBlock(pos, state.setValue(property, opened), Block.UPDATE_ALL);
                level.playSound(null, pos, opened ? SoundEvents.IRON_TRAPDOOR_OPEN : SoundEvents.IRON_TRAPDOOR_CLOSE,
                    SoundSource.BLOCKS, 0.55F, 1.1F);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ApartmentMailboxEntity(pos, state);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // Runs only when the block itself changes. Toggling a door replaces the state of the same
        // block, which must not drop the stored items.
        if (!state.is(next.getBlock())) {
            if (!level.isClientSide && level.getBlockEntity(pos) instanceof ApartmentMailboxEntity mailbox) {
                // The contents are dropped into the world first and then cleared from the entity.
                Containers.dropContents(level, pos, mailbox);
                mailbox.clearContent();
            }
            super.onRemove(state, level, pos, next, moving);
        }
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        // Only FACING rotates; the door properties are kept as they are.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // Applies mirroring as the rotation that the mirror gives for the current facing.
        return rotate(state, mirror.getRotation(state.getValue(FACING)));
    }
}
