// Stand-in for net.minecraft.client.renderer.GameRenderer (Minecraft 1.21.1).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;

/** One frame: the camera is set up, the level is drawn into the recording buffers, and the batch is ended. */
public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }
    public Camera getMainCamera() { return mainCamera; }
    public Matrix4f getProjectionMatrix(double fov) {
        return new Matrix4f().perspective((float) Math.toRadians(fov), (float) minecraft.getWindow().getWidth() / minecraft.getWindow().getHeight(), 0.05F, 256.0F);
    }
    public void render(DeltaTracker deltaTracker, boolean renderLevel) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        if (renderLevel && minecraft.level != null && minecraft.player != null) {
            mainCamera.setup(minecraft.level, minecraft.player, !minecraft.options.getCameraType().isFirstPerson(), minecraft.options.getCameraType().isMirrored(), partialTick);
            ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(this, mainCamera, partialTick, mainCamera.getYRot(), mainCamera.getXRot(), 0.0F));
            mainCamera.setAnglesInternal(angles.getYaw(), angles.getPitch());
            minecraft.getEntityRenderDispatcher().prepare(minecraft.level, mainCamera, null);
            minecraft.levelRenderer.renderLevel(deltaTracker, mainCamera, new PoseStack(), buffers);
        }
        buffers.endBatch();
    }
}
