/*
 * Third-person player layer. While the player is using an item that CigarItem.isLighting accepts,
 * it attaches a lighter to the left arm. The ticks spent using the item, plus the partial tick,
 * drive the lighter's animation in CigarLighterRenderer. pushPose and popPose keep these
 * transforms out of the layers drawn after this one.
 */
package com.d3.horrorblocks.cigar;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

/** Third person: the lighter in the left hand while a player lights a cigar. */
public final class CigarLighterLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public CigarLighterLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player, float limbSwing,
            float limbSwingAmount, float partial, float ageInTicks, float netHeadYaw, float headPitch) {
        // For any other use, or when the player is not using an item at all, nothing is drawn.
        if (!player.isUsingItem() || !CigarItem.isLighting(player.getUseItem())) {
            return;
        }
        pose.pushPose();
        // Into the left hand, as held items are placed.
        getParentModel().leftArm.translateAndRotate(pose);
        // The offsets below act on the axes as already rotated. They are in block units, so -1/16
        // is one model pixel.
        pose.mulPose(Axis.XP.rotationDegrees(-90.0F));
        pose.mulPose(Axis.YP.rotationDegrees(180.0F));
        pose.translate(-1.0F / 16.0F, 0.125F, -0.625F);
        // The time value grows smoothly within a tick instead of jumping once per tick.
        CigarLighterRenderer.render(pose, buffers, light, player.getTicksUsingItem() + partial);
        pose.popPose();
    }
}
