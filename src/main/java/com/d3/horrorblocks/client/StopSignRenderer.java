/*
 * Draws a stop sign block through its block entity, taking the baked block model in an unrotated
 * state and turning it with the pose stack instead. Standing signs turn by their ROTATION value in
 * 22.5-degree steps. Wall-mounted signs use the model posed north and turn by their horizontal
 * facing through applyWallTransform. The transform is pushed and popped around the draw, so it
 * stays local to this sign.
 */
package com.d3.horrorblocks.client;

import com.d3.horrorblocks.block.StopSignBlock;
import com.d3.horrorblocks.blockentity.StopSignBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class StopSignRenderer implements BlockEntityRenderer<StopSignBlockEntity> {
    public StopSignRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(StopSignBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        BlockState state = blockEntity.getBlockState();
        boolean wallMounted = state.getValue(StopSignBlock.WALL_MOUNTED);
        BlockRenderDispatcher dispatcher = Minecraft.getInstance().getBlockRenderer();
        // ROTATION is set to 0 so the chosen model carries no rotation of its own; all turning
        // comes from the pose stack below.
        BlockState renderedState = state.setValue(StopSignBlock.ROTATION, 0);
        // Wall signs also have their facing pinned to NORTH, the orientation applyWallTransform
        // rotates from.
        BlockState modelState = wallMounted
                ? renderedState.setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH)
                : renderedState;

        poseStack.pushPose();
        if (wallMounted) {
            applyWallTransform(state, poseStack);
        } else {
            // Rotates about the block's vertical centre line by translating to it and back again.
            // For example, ROTATION 4 gives 180 - 4 * 22.5 = 90 degrees.
            poseStack.translate(0.5, 0.0, 0.5);
            poseStack.mulPose(Axis.YP.rotationDegrees(180.0f - state.getValue(StopSignBlock.ROTATION) * 22.5f));
            poseStack.translate(-0.5, 0.0, -0.5);
        }

        // Nothing is drawn while the block entity has no level, because the model renderer takes
        // the level as an argument.
        if (blockEntity.getLevel() != null) {
            // The render type comes from the state with ROTATION 0, while the model comes from
            // modelState, which for wall signs also has facing NORTH.
            dispatcher.getModelRenderer().tesselateBlock(
                    blockEntity.getLevel(),
                    dispatcher.getBlockModel(modelState),
                    modelState,
                    blockEntity.getBlockPos(),
                    poseStack,
                    buffer.getBuffer(ItemBlockRenderTypes.getRenderType(renderedState, false)),
                    false,
                    RandomSource.create(),
                    0L,
                    packedOverlay
            );
        }
        poseStack.popPose();
    }

    /**
     * Rotates about the block centre according to facing: NORTH 0, WEST 90, SOUTH 180 and EAST 270
     * degrees. Any other value leaves the sign unrotated.
     */
    private static void applyWallTransform(BlockState state, PoseStack poseStack) {
        Direction facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
        poseStack.translate(0.5, 0.0, 0.5);
        float rotation = switch (facing) {
            case NORTH -> 0.0f;
            case EAST -> 270.0f;
            case SOUTH -> 180.0f;
            case WEST -> 90.0f;
            default -> 0.0f;
        };
        poseStack.mulPose(Axis.YP.rotationDegrees(rotation));
        poseStack.translate(-0.5, 0.0, -0.5);
    }
}
