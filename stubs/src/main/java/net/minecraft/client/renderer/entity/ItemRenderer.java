// Stand-in for net.minecraft.client.renderer.entity.ItemRenderer (Minecraft 1.21.1).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        BakedModel model = Minecraft.getInstance().getModelManager().getModel(ModelResourceLocation.inventory(BuiltInRegistries.ITEM.getKey(stack.getItem())));
        BakedModel resolved = model.getOverrides().resolve(model, stack, level instanceof net.minecraft.client.multiplayer.ClientLevel c ? c : null, entity, seed);
        // A null override result keeps the base model here, where the game returns the missing
        // model instead.
        return resolved == null ? model : resolved;
    }
    public void render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack, MultiBufferSource buffers, int light, int overlay, BakedModel model) {
        if (stack.isEmpty()) return;
        poseStack.pushPose();
        BakedModel transformed = model.applyTransform(context, poseStack, leftHand);
        for (BakedModel pass : transformed.getRenderPasses(stack, true)) {
            // Every pass uses one cutout type with no tint, glint or -0.5 centring shift, unlike
            // the game.
            Minecraft.getInstance().getBlockRenderer().getModelRenderer().renderModel(poseStack.last(), buffers.getBuffer(RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS)), null, pass, 1.0F, 1.0F, 1.0F, light, overlay);
        }
        poseStack.popPose();
    }
    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack poseStack, MultiBufferSource buffers, Level level, int seed) {
        renderStatic(null, stack, context, false, poseStack, buffers, level, light, overlay, seed);
    }
    public void renderStatic(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack, MultiBufferSource buffers, Level level, int light, int overlay, int seed) {
        if (!stack.isEmpty()) render(stack, context, leftHand, poseStack, buffers, light, overlay, getModel(stack, level, entity, seed));
    }
}
