/*
 * Renders the discarded cigar entity as the cigar item with CigarExtinguished set to true in its
 * custom data. The item is drawn at 0.14 scale with no display-context transform, raised slightly
 * and turned by the entity's interpolated yaw. The stack is built once in the constructor and
 * reused for every entity and frame.
 */
package com.d3.horrorblocks.cigar;

import com.d3.horrorblocks.compat.StackData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Draws a thrown cigar butt lying flat on its side, turned by the entity's yaw. */
public final class DiscardedCigarRenderer extends EntityRenderer<DiscardedCigarEntity> {
    private final ItemStack butt = new ItemStack(CigarFeature.CIGAR.get());

    public DiscardedCigarRenderer(EntityRendererProvider.Context context) {
        super(context);
        // StackData.tag writes straight into the stack's custom-data component, so the flag stays
        // on this reused stack.
        StackData.tag(butt).putBoolean("CigarExtinguished", true);
    }

    @Override
    public void render(DiscardedCigarEntity entity, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.pushPose();
        // The cigar model lies along x; the rig draws it at 0.14 scale.
        pose.translate(0.0F, 0.03F, 0.0F);
        // Blends last tick's yaw with the current one. For example, a yaw of 90 turns the model by
        // 180 - 90 = 90 degrees.
        pose.mulPose(Axis.YP.rotationDegrees(180.0F - Mth.lerp(partial, entity.yRotO, entity.getYRot())));
        pose.scale(0.14F, 0.14F, 0.14F);
        Minecraft.getInstance().getItemRenderer().renderStatic(butt, ItemDisplayContext.NONE, light,
                OverlayTexture.NO_OVERLAY, pose, buffers, entity.level(), entity.getId());
        pose.popPose();
        // Called after popPose, so the base renderer works in the untransformed pose.
        super.render(entity, yaw, partial, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(DiscardedCigarEntity entity) {
        // The render method above never calls this; the item renderer chooses its own textures.
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
