// Stand-in for net.minecraft.client.renderer.LevelRenderer (Minecraft 1.21.1).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Draws the level into the frame's recording buffers: block entities, entities, then the block outline. */
public class LevelRenderer {
    private final Minecraft minecraft;

    public LevelRenderer(Minecraft minecraft) { this.minecraft = minecraft; }
    public static int getLightColor(net.minecraft.world.level.BlockAndTintGetter level, BlockPos pos) { return 0xF000F0; }

    public void renderLevel(DeltaTracker deltaTracker, Camera camera, PoseStack poseStack, MultiBufferSource.BufferSource buffers) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        var cam = camera.getPosition();
        for (var chunk : minecraft.level.loadedChunks()) for (BlockEntity be : chunk.getBlockEntities().values()) {
            var renderer = minecraft.getBlockEntityRenderDispatcher().getRenderer(be);
            if (renderer == null || !renderer.shouldRenderOffScreen(be) && !renderer.shouldRender(be, cam)) continue;
            BlockPos pos = be.getBlockPos();
            poseStack.pushPose();
            poseStack.translate(pos.getX() - cam.x, pos.getY() - cam.y, pos.getZ() - cam.z);
            minecraft.getBlockEntityRenderDispatcher().render(be, partialTick, poseStack, buffers);
            poseStack.popPose();
        }
        for (Entity entity : minecraft.level.getAllEntities()) {
            if (entity == camera.getEntity() && !camera.isDetached()) continue;
            var pos = entity.getPosition(partialTick);
            minecraft.getEntityRenderDispatcher().render(entity, pos.x - cam.x, pos.y - cam.y, pos.z - cam.z, entity.getViewYRot(partialTick), partialTick, poseStack, buffers, 0xF000F0);
        }
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, this, poseStack, poseStack.last().pose(), minecraft.gameRenderer.getProjectionMatrix(70.0), 0, deltaTracker, camera, null));
        if (minecraft.hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
            if (!NeoForge.EVENT_BUS.post(new RenderHighlightEvent.Block(this, camera, hit, deltaTracker, poseStack, buffers)).isCanceled()) {
                renderHitOutline(poseStack, buffers.getBuffer(RenderType.lines()), camera.getEntity(), cam.x, cam.y, cam.z, hit.getBlockPos(), minecraft.level.getBlockState(hit.getBlockPos()));
            }
        }
    }
    private void renderHitOutline(PoseStack poseStack, VertexConsumer consumer, Entity entity, double camX, double camY, double camZ, BlockPos pos, BlockState state) {
        for (AABB box : state.getShape(minecraft.level, pos, CollisionContext.of(entity)).toAabbs()) {
            double[][] corners = {{box.minX, box.minY, box.minZ}, {box.maxX, box.maxY, box.maxZ}};
            for (int edge = 0; edge < 12; edge++) {
                int axis = edge / 4, a = edge & 1, b = edge >> 1 & 1;
                double[] from = new double[3], to = new double[3];
                for (int i = 0; i < 3; i++) {
                    int pick = i == axis ? 0 : (i == (axis + 1) % 3 ? a : b);
                    from[i] = corners[pick][i];
                    to[i] = i == axis ? corners[1][i] : from[i];
                }
                PoseStack.Pose pose = poseStack.last();
                consumer.addVertex(pose, (float) (from[0] + pos.getX() - camX), (float) (from[1] + pos.getY() - camY), (float) (from[2] + pos.getZ() - camZ)).setColor(0, 0, 0, 102).setNormal(pose, axis == 0 ? 1 : 0, axis == 1 ? 1 : 0, axis == 2 ? 1 : 0);
                consumer.addVertex(pose, (float) (to[0] + pos.getX() - camX), (float) (to[1] + pos.getY() - camY), (float) (to[2] + pos.getZ() - camZ)).setColor(0, 0, 0, 102).setNormal(pose, axis == 0 ? 1 : 0, axis == 1 ? 1 : 0, axis == 2 ? 1 : 0);
            }
        }
    }
}
