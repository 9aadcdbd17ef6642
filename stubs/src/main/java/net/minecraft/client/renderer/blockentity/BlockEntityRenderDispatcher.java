// Stand-in for net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher (Minecraft 1.21.1).
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import java.util.HashMap;
import java.util.Map;

public class BlockEntityRenderDispatcher {
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    public void onResourceManagerReload() { renderers = BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context()); }
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E be) { return (BlockEntityRenderer<E>) renderers.get(be.getType()); }
    public <E extends BlockEntity> void render(E be, float partialTick, PoseStack poseStack, MultiBufferSource buffers) {
        BlockEntityRenderer<E> renderer = getRenderer(be);
        if (renderer == null || !be.hasLevel()) return;
        // Light is fixed full-bright and there is no view-distance check, where the game reads the
        // light at the block.
        renderer.render(be, partialTick, poseStack, buffers, 0xF000F0, OverlayTexture.NO_OVERLAY);
    }
}
