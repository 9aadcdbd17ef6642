/*
 * Block-entity renderer that draws nothing for block-state pose 0 and otherwise draws each can
 * present in the entity's mask as its own standalone baked model. It first turns the whole stack
 * about the block's vertical center by the facing. For posed cans it then repeats the pivot,
 * rotation and fall offset that CansPoseMath.vertices applies, converted from pixels to blocks.
 * State pose 3 maps to logical pose 0 and draws the base models of the entity's layout.
 */
package com.d3.horrorblocks.cans;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Draws each can of a posed stack as its own baked model, moved and turned by the pose math.
 */
public final class CansRenderer implements BlockEntityRenderer<CansEntity> {
    public CansRenderer(BlockEntityRendererProvider.Context context) {
    }

    /**
     * Names the model from pose, layout, can and color: pose 2, can 1, color 0 gives
     * block/bottles_can_pose_2_1_0, and pose 0 with three cans, can 2, color 1 gives
     * block/bottles_can_base_3_2_1.
     */
    public static ResourceLocation model(int pose, int baseCount, int can, int color) {
        String prefix = pose == 0 ? "base_" + baseCount : "pose_" + pose;
        return ResourceLocation.fromNamespaceAndPath(
            "after_the_end_decorations",
            "block/bottles_can_" + prefix + "_" + can + "_" + color);
    }

    @Override
    public void render(
        CansEntity entity,
        float partialTick,
        PoseStack pose,
        MultiBufferSource buffers,
        int light,
        int overlay
    ) {
        BlockState state = entity.getBlockState();
        int statePose = state.getValue(CansBlock.POSE);
        if (statePose == 0) return;
        int logicalPose = CansPoseMath.logical(statePose);
        int baseCount = entity.layout();
        int mask = entity.mask();
        double fall = entity.fall(partialTick);
        Minecraft minecraft = Minecraft.getInstance();
        pose.pushPose();
        // Turns by -90 degrees per facing step about the block center, so the stack rotates in
        // place.
        pose.translate(0.5, 0.0, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(-90 * CansBlock.turn(state.getValue(CansBlock.FACING))));
        pose.translate(-0.5, 0.0, -0.5);
        // The finally keeps the outer push balanced if drawing throws.
        try {
        for (int can = 0; can < 3; can++) {
            // In the base layout, only the first baseCount cans have models.
            if ((mask & (1 << can)) == 0 || logicalPose == 0 && can >= baseCount) continue;
            pose.pushPose();
            if (logicalPose != 0) {
                double[] origin = CansPoseData.ORIGIN[logicalPose - 1][can];
                double[] rotation = CansPoseMath.rotation(logicalPose, can, fall);
                double[] offset = CansPoseMath.position(logicalPose, can, fall);
                // Pose data is in pixels, so each offset is divided by 16 to reach block units;
                // the Z, Y, X order matches the corner transform in CansPoseMath.vertices.
                pose.translate(
                    (origin[0] + offset[0]) / 16.0,
                    (origin[1] + offset[1]) / 16.0,
                    (origin[2] + offset[2]) / 16.0);
                pose.mulPose(Axis.ZP.rotationDegrees((float) rotation[2]));
                pose.mulPose(Axis.YP.rotationDegrees((float) rotation[1]));
                pose.mulPose(Axis.XP.rotationDegrees((float) rotation[0]));
                pose.translate(-origin[0] / 16.0, -origin[1] / 16.0, -origin[2] / 16.0);
            }
            ResourceLocation id = model(
                logicalPose,
                baseCount,
                can,
                state.getValue(CansBlock.colorProperty(can)));
            BakedModel model =
                minecraft.getModelManager().getModel(ModelResourceLocation.standalone(id));
            minecraft.getBlockRenderer().getModelRenderer().renderModel(
                pose.last(),
                buffers.getBuffer(
                    RenderType.entityCutoutNoCull(
                        TextureAtlas.LOCATION_BLOCKS)),
                state,
                model,
                1.0f,
                1.0f,
                1.0f,
                light,
                overlay);
            pose.popPose();
        }
        } finally {
            pose.popPose();
        }
    }

    @Override
    public AABB getRenderBoundingBox(CansEntity entity) {
        return entity.getRenderBoundingBox();
    }
}
