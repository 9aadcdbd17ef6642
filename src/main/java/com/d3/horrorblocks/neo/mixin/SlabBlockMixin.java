/*
 * Gives SlabBlock optional vertical-slab support. Blocks that VerticalSlabs.eligible accepts get
 * extra VERTICAL and FACING state properties, and placement, outline shape and replacement checks
 * are routed through VerticalSlabs. The properties are added while the state definition is built
 * and only get defaults at the end of the constructor, so the second step depends on the first.
 * Rotation and mirroring turn FACING when it is present and otherwise defer to Block.
 */
package com.d3.horrorblocks.neo.mixin;

import com.d3.horrorblocks.slabs.VerticalSlabs;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SlabBlock.class, remap = false)
public abstract class SlabBlockMixin extends Block {
    /**
     * Required because Block has no no-argument constructor.
     */
    protected SlabBlockMixin(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Inject(method = "createBlockStateDefinition", at = @At("TAIL"), remap = false)
    private void ate$properties(StateDefinition.Builder<Block, BlockState> builder,
                                CallbackInfo callback) {
        // Called from the Block constructor, so eligibility is judged on a slab that is still
        // being constructed.
        if (VerticalSlabs.eligible(this)) {
            builder.add(VerticalSlabs.VERTICAL, VerticalSlabs.FACING);
        }
    }

    @Inject(method = "<init>", at = @At("TAIL"), remap = false)
    private void ate$defaults(BlockBehaviour.Properties properties, CallbackInfo callback) {
        // Only slabs that got both properties are touched. At the tail, SlabBlock's own default
        // state is already set, so the vertical values are layered onto it.
        if (defaultBlockState().hasProperty(VerticalSlabs.VERTICAL)
                && defaultBlockState().hasProperty(VerticalSlabs.FACING)) {
            registerDefaultState(defaultBlockState()
                    .setValue(VerticalSlabs.VERTICAL, false)
                    .setValue(VerticalSlabs.FACING, Direction.NORTH));
        }
    }

    @Inject(method = "getStateForPlacement", at = @At("RETURN"), cancellable = true,
            remap = false)
    private void ate$placement(BlockPlaceContext context,
                               CallbackInfoReturnable<BlockState> result) {
        // The vanilla placement result of every slab, including slabs without the vertical
        // properties, is replaced by what VerticalSlabs.placement derives from it and the context.
        result.setReturnValue(VerticalSlabs.placement(result.getReturnValue(), context));
    }

    @Inject(method = "getShape", at = @At("HEAD"), cancellable = true, remap = false)
    private void ate$shape(BlockState state, BlockGetter level, BlockPos position,
                           CollisionContext context, CallbackInfoReturnable<VoxelShape> result) {
        // Cancels at the head only for vertical states, so horizontal slabs keep the vanilla
        // shape.
        if (VerticalSlabs.vertical(state)) {
            result.setReturnValue(VerticalSlabs.shape(state));
        }
    }

    @Inject(method = "canBeReplaced", at = @At("HEAD"), cancellable = true, remap = false)
    private void ate$merge(BlockState state, BlockPlaceContext context,
                           CallbackInfoReturnable<Boolean> result) {
        if (VerticalSlabs.vanilla(state) && VerticalSlabs.vertical(state)) {
            result.setReturnValue(VerticalSlabs.replace(state, context));
        }
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        return state.hasProperty(VerticalSlabs.FACING)
                ? state.setValue(VerticalSlabs.FACING,
                rotation.rotate(state.getValue(VerticalSlabs.FACING)))
                : super.rotate(state, rotation);
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring becomes a rotation of FACING through this block's rotate. With
        // Mirror.FRONT_BACK, EAST gives CLOCKWISE_180 and becomes WEST, while NORTH gives NONE and
        // stays.
        return state.hasProperty(VerticalSlabs.FACING)
                ? state.rotate(mirror.getRotation(state.getValue(VerticalSlabs.FACING)))
                : super.mirror(state, mirror);
    }
}
