// Stand-in for net.minecraft.client.renderer.GameRenderer (Minecraft 1.21.1).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** One frame: the camera is set up, the level is drawn into the recording buffers, and the batch is ended. */
public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }
    public Camera getMainCamera() { return mainCamera; }
    public Matrix4f getProjectionMatrix(double fov) {
        // The far plane is fixed at 256; the game derives it from the render distance.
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
            renderItemInHand(partialTick, buffers);
        }
        buffers.endBatch();
        if (renderLevel && minecraft.level != null) {
            net.minecraft.client.gui.GuiGraphics graphics = new net.minecraft.client.gui.GuiGraphics(minecraft);
            // Pre and Post are posted back to back, with no HUD drawn between them.
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics, deltaTracker));
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, deltaTracker));
        }
    }
    /** First-person hands: the pose starts with the camera's rotation, the model-view holds its inverse. */
    private void renderItemInHand(float partialTick, MultiBufferSource.BufferSource buffers) {
        LocalPlayer player = minecraft.player;
        if (!minecraft.options.getCameraType().isFirstPerson() || minecraft.options.hideGui || player.isSpectator()) return;
        Matrix4f modelView = new Matrix4f(RenderSystem.getModelViewMatrix());
        RenderSystem.setModelViewMatrix(new Matrix4f().rotation(mainCamera.rotation().conjugate(new Quaternionf())));
        PoseStack poseStack = new PoseStack();
        poseStack.mulPose(mainCamera.rotation());
        int light = minecraft.getEntityRenderDispatcher().getPackedLightCoords(player, partialTick);
        for (InteractionHand hand : InteractionHand.values()) {
            // Only posts the event: nothing is drawn if it is not cancelled, where the game draws
            // the arm and item, and swing and equip progress are always 0.
            NeoForge.EVENT_BUS.post(new RenderHandEvent(hand, poseStack, buffers, light, partialTick, player.getViewXRot(partialTick), 0.0F, 0.0F, player.getItemInHand(hand)));
        }
        RenderSystem.setModelViewMatrix(modelView);
    }
}
