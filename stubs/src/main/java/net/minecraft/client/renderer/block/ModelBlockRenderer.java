// Stand-in for net.minecraft.client.renderer.block.ModelBlockRenderer (Minecraft 1.21.1).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

import java.util.ArrayList;
import java.util.List;

public class ModelBlockRenderer {
    public void tesselateBlock(BlockAndTintGetter level, BakedModel model, BlockState state, BlockPos pos, PoseStack poseStack, VertexConsumer consumer, boolean checkSides, RandomSource random, long seed, int overlay) {
        tesselateBlock(level, model, state, pos, poseStack, consumer, checkSides, random, seed, overlay, ModelData.EMPTY, null);
    }
    public void tesselateBlock(BlockAndTintGetter level, BakedModel model, BlockState state, BlockPos pos, PoseStack poseStack, VertexConsumer consumer, boolean checkSides, RandomSource random, long seed, int overlay, ModelData data, RenderType renderType) {
        // Unlike the game, checkSides and level are ignored: no face is culled, and each quad gets
        // fixed full-bright light 0xF000F0 with no ambient occlusion.
        for (BakedQuad quad : quads(model, state, random, seed, data, renderType)) consumer.putBulkData(poseStack.last(), quad, 1.0F, 1.0F, 1.0F, 1.0F, 0xF000F0, overlay);
    }
    public void renderModel(PoseStack.Pose pose, VertexConsumer consumer, BlockState state, BakedModel model, float r, float g, float b, int light, int overlay) {
        renderModel(pose, consumer, state, model, r, g, b, light, overlay, ModelData.EMPTY, null);
    }
    public void renderModel(PoseStack.Pose pose, VertexConsumer consumer, BlockState state, BakedModel model, float r, float g, float b, int light, int overlay, ModelData data, RenderType renderType) {
        // r, g and b tint every quad here, while the game applies them only to quads marked as
        // tinted.
        for (BakedQuad quad : quads(model, state, RandomSource.create(), 42L, data, renderType)) consumer.putBulkData(pose, quad, r, g, b, 1.0F, light, overlay);
    }
    private static List<BakedQuad> quads(BakedModel model, BlockState state, RandomSource random, long seed, ModelData data, RenderType renderType) {
        List<BakedQuad> out = new ArrayList<>();
        for (Direction side : Direction.values()) { random.setSeed(seed); out.addAll(model.getQuads(state, side, random, data, renderType)); }
        random.setSeed(seed);
        out.addAll(model.getQuads(state, null, random, data, renderType));
        return out;
    }
}
