// Stand-in for net.minecraft.client.renderer.block.BlockRenderDispatcher (Minecraft 1.21.1).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.minecraft.client.renderer.RenderType;

public class BlockRenderDispatcher {
    private final BlockModelShaper blockModelShaper;
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    public BlockRenderDispatcher(BlockModelShaper shaper) { this.blockModelShaper = shaper; }
    public BlockModelShaper getBlockModelShaper() { return blockModelShaper; }
    public ModelBlockRenderer getModelRenderer() { return modelRenderer; }
    public BakedModel getBlockModel(BlockState state) { return blockModelShaper.getBlockModel(state); }
    public void renderBreakingTexture(BlockState state, net.minecraft.core.BlockPos pos, net.minecraft.world.level.BlockAndTintGetter level, PoseStack poseStack, com.mojang.blaze3d.vertex.VertexConsumer consumer) {
        if (state.getRenderShape() == RenderShape.MODEL) modelRenderer.tesselateBlock(level, getBlockModel(state), state, pos, poseStack, consumer, true, net.minecraft.util.RandomSource.create(), state.getSeed(pos), net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY);
    }
    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource buffers, int light, int overlay) { renderSingleBlock(state, poseStack, buffers, light, overlay, ModelData.EMPTY, null); }
    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource buffers, int light, int overlay, ModelData data, RenderType renderType) {
        // Shapes other than MODEL draw nothing here, while the game also draws the animated
        // entity-block shape.
        if (state.getRenderShape() != RenderShape.MODEL) return;
        RenderType type = renderType != null ? renderType : ItemBlockRenderTypes.getRenderType(state, false);
        // Color is fixed at 1, 1, 1 here, where the game takes it from the block's tint color.
        modelRenderer.renderModel(poseStack.last(), buffers.getBuffer(type), state, getBlockModel(state), 1.0F, 1.0F, 1.0F, light, overlay, data, renderType);
    }
}
