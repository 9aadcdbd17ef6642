/*
 * Client-side visuals for the quartz column block: a break-particle handler and a custom selection
 * outline. EFFECTS spawns a grid of terrain particles when the block is destroyed, and
 * ColumnClientExtensions attaches it to the block. The outline listener replaces the normal
 * highlight box for column blocks with line segments from ColumnGeometry.OUTLINE. Those segments
 * are converted from sixteenths of a block to camera-relative world coordinates.
 */
package com.d3.horrorblocks.column;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;

@EventBusSubscriber(modid = "after_the_end_decorations", value = Dist.CLIENT)
public final class ColumnClient {
    public static final IClientBlockExtensions EFFECTS = new IClientBlockExtensions() {
        @Override
        public boolean addDestroyEffects(BlockState state, Level level, BlockPos pos, ParticleEngine particleEngine) {
            // Particles are only spawned in a ClientLevel, which the TerrainParticle constructor
            // takes.
            if (level instanceof ClientLevel clientLevel) {
                // Spawns 4 x 4 x 4 = 64 particles at the centres of a grid of sub-cubes, each
                // moving away from the block centre. For example, sx = 0 gives x = 0.125 and an x
                // speed of -0.375, while sx = 3 gives x = 0.875 and a speed of 0.375.
                for (int sx = 0; sx < 4; sx++) {
                    for (int sy = 0; sy < 4; sy++) {
                        for (int sz = 0; sz < 4; sz++) {
                            double x = (sx + 0.5) / 4;
                            double y = (sy + 0.5) / 4;
                            double z = (sz + 0.5) / 4;
                            particleEngine.add(new TerrainParticle(
                                    clientLevel,
                                    pos.getX() + x,
                                    pos.getY() + y,
                                    pos.getZ() + z,
                                    x - 0.5,
                                    y - 0.5,
                                    z - 0.5,
                                    state,
                                    pos
                            ));
                        }
                    }
                }
            }
            // Returning true marks the destroy effects as handled, so the default break particles
            // are not added as well.
            return true;
        }
    };

    @SubscribeEvent
    public static void outline(RenderHighlightEvent.Block event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Reads the block actually at the target position; any other block keeps its normal
        // outline.
        if (minecraft.level == null
                || !(minecraft.level.getBlockState(event.getTarget().getBlockPos()).getBlock() instanceof ColumnFeature.ColumnBlock)) {
            return;
        }

        // Cancelling stops the default outline from also being drawn.
        event.setCanceled(true);
        BlockPos pos = event.getTarget().getBlockPos();
        Vec3 camera = event.getCamera().getPosition();
        VertexConsumer builder = event.getMultiBufferSource().getBuffer(RenderType.lines());
        PoseStack.Pose pose = event.getPoseStack().last();
        // Each segment holds six values, start x, y, z then end x, y, z, in sixteenths of a block.
        // Both endpoints share the segment's direction as their normal, and line normalises it.
        // Each vertex pair forms one line.
        for (double[] segment : ColumnGeometry.OUTLINE) {
            float dx = (float) (segment[3] - segment[0]);
            float dy = (float) (segment[4] - segment[1]);
            float dz = (float) (segment[5] - segment[2]);
            float length = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            line(builder, pose, segment[0], segment[1], segment[2], dx, dy, dz, length, pos, camera);
            line(builder, pose, segment[3], segment[4], segment[5], dx, dy, dz, length, pos, camera);
        }
    }

    /**
     * Adds one vertex. The coordinate is divided by 16 to get blocks, offset by the block position
     * and made relative to the camera, and the colour is black at 40% alpha.
     */
    private static void line(VertexConsumer builder, PoseStack.Pose pose, double px, double py, double pz, float nx, float ny, float nz, float length, BlockPos pos, Vec3 camera) {
        builder.addVertex(pose.pose(), (float) (px / 16.0 + pos.getX() - camera.x), (float) (py / 16.0 + pos.getY() - camera.y), (float) (pz / 16.0 + pos.getZ() - camera.z))
                .setColor(0.0f, 0.0f, 0.0f, 0.4f)
                .setNormal(pose, nx / length, ny / length, nz / length);
    }
}
