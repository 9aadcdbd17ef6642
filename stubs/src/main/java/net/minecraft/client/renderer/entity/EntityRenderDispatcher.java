// Stand-in for net.minecraft.client.renderer.entity.EntityRenderDispatcher (Minecraft 1.21.1).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

import java.util.HashMap;
import java.util.Map;

public class EntityRenderDispatcher {
    private Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private Map<PlayerSkin.Model, EntityRenderer<? extends Player>> playerRenderers = Map.of();
    public Camera camera;

    public void onResourceManagerReload() {
        renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(this));
        playerRenderers = EntityRenderers.createPlayerRenderers(new EntityRendererProvider.Context(this));
    }
    public Map<net.minecraft.client.resources.PlayerSkin.Model, EntityRenderer<? extends net.minecraft.world.entity.player.Player>> getSkinMap() { return playerRenderers; }
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        if (entity instanceof net.minecraft.client.player.AbstractClientPlayer player) return (EntityRenderer<? super T>) playerRenderers.getOrDefault(player.getSkin().model(), playerRenderers.get(net.minecraft.client.resources.PlayerSkin.Model.WIDE));
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }
    /**
     * Always full-bright here, while the game packs the block and sky light at the entity's
     * position.
     */
    public <E extends Entity> int getPackedLightCoords(E entity, float partialTick) { return 0xF000F0; }
    public void prepare(net.minecraft.world.level.Level level, Camera camera, Entity crosshairPickEntity) { this.camera = camera; }
    public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) return;
        // Only translates and draws the model, while the game also draws shadow, flames and
        // hitboxes and applies the renderer's offset.
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        renderer.render(entity, yaw, partialTick, poseStack, buffers, light);
        poseStack.popPose();
    }
}
