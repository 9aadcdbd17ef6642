// Stand-in for net.minecraft.client.renderer.entity.LivingEntityRenderer (Minecraft 1.21.1).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }
    public final boolean addLayer(RenderLayer<T, M> layer) { return layers.add(layer); }
    @Override public M getModel() { return model; }
    @Override public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        poseStack.pushPose();
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        float age = entity.tickCount + partialTick;
        float headYaw = entity.getViewYRot(partialTick) - entity.yBodyRot;
        // Limb swing is fixed at 0 and no body-yaw rotation is applied, so the model never walks
        // or turns as it does in the game.
        model.setupAnim(entity, 0, 0, age, headYaw, entity.getViewXRot(partialTick));
        // The overlay is always NO_OVERLAY, so there is no red hurt flash.
        if (!entity.isInvisible()) model.renderToBuffer(poseStack, buffers.getBuffer(RenderType.entityCutoutNoCull(getTextureLocation(entity))), packedLight, OverlayTexture.NO_OVERLAY, -1);
        for (RenderLayer<T, M> layer : layers) layer.render(poseStack, buffers, packedLight, entity, 0, 0, partialTick, age, headYaw, entity.getViewXRot(partialTick));
        poseStack.popPose();
    }
}
