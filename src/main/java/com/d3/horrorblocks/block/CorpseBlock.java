/*
 * A corpse block that faces one horizontal direction. Its block model is not drawn, and its
 * outline is built from boxes given for a north-facing corpse. At construction those boxes are
 * rotated into four fixed shapes per facing for the body, plus four for an optional knife.
 * getShape picks by facing, adds the knife boxes while the block entity reports a knife, and
 * passes the result through HangingChain and, without a knife, SeatedCorpseWall. Placement, state
 * properties and the place, remove and neighbour hooks also hand off to HangingChain, with
 * SeatedCorpseWall also shaping placement. Both item and empty-hand clicks go through use(), where
 * only the VLAD_CORPSE block lets a player insert or pull out a knife.
 */
package com.d3.horrorblocks.block;

import com.d3.horrorblocks.blockentity.CorpseBlockEntity;
import com.d3.horrorblocks.hanging.HangingChain;
import com.d3.horrorblocks.registry.ModBlocks;
import com.d3.horrorblocks.registry.ModItems;
import com.d3.horrorblocks.wall.SeatedCorpseWall;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Corpse block with per-facing hitboxes that can hang from a chain and hold a knife. */
public final class CorpseBlock extends HorizontalDirectionalBlock implements EntityBlock {
    /**
     * Built once in the constructor; getShape only picks among these.
     */
    private final VoxelShape northShape;
    private final VoxelShape eastShape;
    private final VoxelShape southShape;
    private final VoxelShape westShape;
    private final VoxelShape northKnifeShape;
    private final VoxelShape eastKnifeShape;
    private final VoxelShape southKnifeShape;
    private final VoxelShape westKnifeShape;
    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return MapCodec.unit(this);
    }

    public CorpseBlock(BlockBehaviour.Properties properties, double[][] hitboxes) {
        // No knife boxes means every knife shape is Shapes.empty(), so adding it changes nothing.
        this(properties, hitboxes, new double[0][]);
    }

    public CorpseBlock(BlockBehaviour.Properties properties, double[][] hitboxes, double[][] knifeHitboxes) {
        this(properties, hitboxes, knifeHitboxes, 0);
    }

    public CorpseBlock(BlockBehaviour.Properties properties, double[][] hitboxes, double[][] knifeHitboxes,
                       double hitboxYOffset) {
        // The outline depends on the block entity's knife flag as well as the block state, so
        // shapes must not be cached per state.
        super(properties.dynamicShape());
        this.northShape = createShape(hitboxes, Direction.NORTH, hitboxYOffset);
        this.eastShape = createShape(hitboxes, Direction.EAST, hitboxYOffset);
        this.southShape = createShape(hitboxes, Direction.SOUTH, hitboxYOffset);
        this.westShape = createShape(hitboxes, Direction.WEST, hitboxYOffset);
        this.northKnifeShape = createShape(knifeHitboxes, Direction.NORTH, hitboxYOffset);
        this.eastKnifeShape = createShape(knifeHitboxes, Direction.EAST, hitboxYOffset);
        this.southKnifeShape = createShape(knifeHitboxes, Direction.SOUTH, hitboxYOffset);
        this.westKnifeShape = createShape(knifeHitboxes, Direction.WEST, hitboxYOffset);
        // HangingChain.defaults receives the north-facing base state; the properties it handles
        // are added in createBlockStateDefinition.
        registerDefaultState(
                HangingChain.defaults(stateDefinition.any().setValue(FACING, Direction.NORTH)));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Facing is set first, then HangingChain.place and SeatedCorpseWall.placement each adjust
        // the state passed on by the step before.
        return SeatedCorpseWall.placement(HangingChain.place(
                defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite()), context), context);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CorpseBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // No block model is drawn, so anything visible must come from the block entity.
        return RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction facing = state.getValue(FACING);
        VoxelShape body = switch (facing) {
            case EAST -> eastShape;
            case SOUTH -> southShape;
            case WEST -> westShape;
            // FACING holds only horizontal values, so default stands for NORTH.
            default -> northShape;
        };
        // With a knife, the result goes through HangingChain.shape only; SeatedCorpseWall.shape is
        // applied only on the path without a knife.
        if (level.getBlockEntity(pos) instanceof CorpseBlockEntity corpse && corpse.hasKnife()) {
            VoxelShape knife = switch (facing) {
                case EAST -> eastKnifeShape;
                case SOUTH -> southKnifeShape;
                case WEST -> westKnifeShape;
                default -> northKnifeShape;
            };
            return HangingChain.shape(Shapes.or(body, knife), state);
        }
        return SeatedCorpseWall.shape(HangingChain.shape(body, state), state, level, pos);
    }

    /**
     * Not an override; shared by useItemOn and useWithoutItem, with the hand to inspect passed in.
     */
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        // Every other block of this class, and any position without a CorpseBlockEntity, falls
        // through to PASS.
        if (state.is(ModBlocks.VLAD_CORPSE.get())
                && level.getBlockEntity(pos) instanceof CorpseBlockEntity corpse) {
            ItemStack hand_item = player.getItemInHand(hand);
            if (corpse.hasKnife()) {
                // Pulling the knife out needs an empty hand; holding anything passes.
                if (!hand_item.isEmpty()) return InteractionResult.PASS;
                // State and inventory change only on the server. sidedSuccess still reports
                // success on both sides, so the client shows the swing.
                if (!level.isClientSide) {
                    corpse.setKnifeEmbedded(false);
                    ItemStack drop = new ItemStack(ModItems.BLOODY_KNIFE.get());
                    // If the inventory is full, the knife is dropped at the player instead.
                    if (!player.getInventory().add(drop)) player.drop(drop, false);
                }
                // Removal always yields a bloody knife, whichever kind was inserted.
                return InteractionResult.sidedSuccess(level.isClientSide);
            }
            if (hand_item.is(ModItems.KNIFE.get()) || hand_item.is(ModItems.BLOODY_KNIFE.get())) {
                if (!level.isClientSide) {
                    // Creative players keep the knife they inserted.
                    if (!player.getAbilities().instabuild) hand_item.shrink(1);
                    corpse.setKnifeEmbedded(true);
                }
                return InteractionResult.sidedSuccess(level.isClientSide);
            }
        }
        return InteractionResult.PASS;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
        HangingChain.define(builder);
    }

    private static VoxelShape createShape(double[][] hitboxes, Direction facing, double hitboxYOffset) {
        VoxelShape shape = Shapes.empty();
        for (double[] hitbox : hitboxes) {
            // Each hitbox is six values in block units (0 to 1): x1, y1, z1, x2, y2, z2. The
            // offset shifts both y values and applies to body and knife boxes alike.
            double x1 = hitbox[0], y1 = hitbox[1] + hitboxYOffset, z1 = hitbox[2];
            double x2 = hitbox[3], y2 = hitbox[4] + hitboxYOffset, z2 = hitbox[5];
            // Hitboxes are given for north; rotate them around the block centre
            switch (facing) {
                // A quarter turn. North box x 0.2–0.4, z 0.1–0.3 becomes x 0.7–0.9, z 0.2–0.4. x2
                // reads hitbox[2] because z1 has already been overwritten.
                case EAST -> {
                    double old = x1;
                    x1 = 1 - z2;
                    z1 = old;
                    x2 = 1 - hitbox[2];
                    z2 = hitbox[3];
                }
                // A half turn mirrors both axes. x 0.2–0.4, z 0.1–0.3 becomes x 0.6–0.8, z
                // 0.7–0.9.
                case SOUTH -> {
                    double old = x1;
                    x1 = 1 - x2;
                    x2 = 1 - old;
                    old = z1;
                    z1 = 1 - z2;
                    z2 = 1 - old;
                }
                // The opposite quarter turn. x 0.2–0.4, z 0.1–0.3 becomes x 0.1–0.3, z 0.6–0.8. x2
                // copies z2 before z2 is reassigned, so the step order matters.
                case WEST -> {
                    double old = x1;
                    x1 = z1;
                    z1 = 1 - x2;
                    x2 = z2;
                    z2 = 1 - old;
                }
                default -> {
                }
            }
            // Boxes are unioned one by one; an empty array leaves Shapes.empty().
            shape = Shapes.or(shape, Shapes.box(x1, y1, z1, x2, y2, z2));
        }
        return shape;
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        super.onPlace(state, level, pos, oldState, moved);
        // HangingChain is told after the default placement handling has run.
        HangingChain.placed(state, level, pos);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        super.onRemove(state, level, pos, newState, moving);
        // HangingChain receives the replacing state as well as the removed one.
        HangingChain.removed(state, level, pos, newState);
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos changed,
                                boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighbor, changed, movedByPiston);
        // Runs on every neighbour update, not only when a chain neighbour changes.
        HangingChain.ensureProxy(level, pos);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                                             BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        InteractionResult result = use(state, level, pos, player, hand, hit);
        // SUCCESS or CONSUME from use() ends the interaction. PASS lets the game fall back to the
        // default block interaction.
        return result.consumesAction()
                ? ItemInteractionResult.sidedSuccess(level.isClientSide)
                : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // Always passes the main hand, so the knife checks read the main-hand stack.
        return use(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
    }
}
