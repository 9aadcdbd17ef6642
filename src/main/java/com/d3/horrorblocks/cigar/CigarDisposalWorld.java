/*
 * Places and draws the cigar-disposal animation in the world and hands the same pose to the
 * first-person hand renderer. render runs at the AFTER_PARTICLES stage, caches the world
 * projection and camera position, then, for each player hand whose disposal is active and inside
 * [0, END) ticks, draws the anchored arm, the optional second arm, the cigar and its smoke.
 * handItem builds a hand-space matrix, either straight from the body rig or by mapping the world
 * frame through the cached matrices. It returns null in the non-body path until render has run at
 * least once.
 */
package com.d3.horrorblocks.cigar;

import com.d3.horrorblocks.compat.StackData;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Resolves acting arms and renders the disposal animation in the world for its visible duration. */
@EventBusSubscriber(modid = "after_the_end_decorations", value = Dist.CLIENT)
public final class CigarDisposalWorld {
  /**
   * Projection times world view pose from the latest AFTER_PARTICLES pass; stays null until that
   * stage first runs.
   */
  private static Matrix4f worldClip;
  private static Vec3 worldCamera;

  /**
   * Renders a copy with the "CigarDisposal" entry removed, so the held stack itself keeps its
   * animation data.
   */
  private static ItemStack visibleStack(ItemStack stack) {
    ItemStack copy = stack.copy();
    if (StackData.has(copy)) StackData.tag(copy).remove("CigarDisposal");
    return copy;
  }

  /**
   * Returns the item matrix for the hand renderer, or null when the world matrices are not cached
   * yet and the stack is not in its body variant.
   */
  public static Matrix4f handItem(RenderHandEvent event, ItemStack stack) {
    if (CigarDisposal.body(stack)) {
      Matrix4f authored = CigarBodyRig.raw(CigarDisposal.elapsed(stack, Minecraft.getInstance().player.level(), event.getPartialTick()));
      // The main hand is on the left when the main arm is LEFT, and the off hand is on the left
      // otherwise; for example, a LEFT main arm puts the off hand on the right.
      boolean left = event.getHand() == InteractionHand.MAIN_HAND ? Minecraft.getInstance().player.getMainArm() == HumanoidArm.LEFT : Minecraft.getInstance().player.getMainArm() != HumanoidArm.LEFT;
      // Mirrors the authored pose by conjugating with an X flip, then turns it half a turn about Y
      // so it faces correctly on the other side.
      return left ? new Matrix4f().scale(-1, 1, 1).mul(authored).scale(-1, 1, 1).rotateY(Mth.PI) : authored;
    }
    if (worldClip == null || worldCamera == null) return null;
    Minecraft mc = Minecraft.getInstance();
    LocalPlayer player = mc.player;
    float partial = event.getPartialTick();
    double ticks = CigarDisposal.elapsed(stack, player.level(), partial);
    Vec3 eye = player.getEyePosition(partial);
    float yaw = Mth.rotLerp(partial, player.yBodyRotO, player.yBodyRot);
    var frame = CigarDisposal.frame(player, stack, ticks, eye, yaw);
    Matrix4f item = new Matrix4f(frame.item);
    boolean left = event.getHand() == InteractionHand.MAIN_HAND ? player.getMainArm() == HumanoidArm.LEFT : player.getMainArm() != HumanoidArm.LEFT;
    if (left) item = new Matrix4f().scale(-1, 1, 1).mul(item).scale(-1, 1, 1).rotateY(Mth.PI);
    // Actor space has its origin at the eye relative to the camera and is turned by 180 minus the
    // body yaw, which matches the pose render builds.
    Matrix4f actor = new Matrix4f().translate((float) (eye.x - worldCamera.x), (float) (eye.y - worldCamera.y), (float) (eye.z - worldCamera.z)).rotateY((float) Math.toRadians(180.0F - yaw));
    Matrix4f handClip = new Matrix4f(RenderSystem.getProjectionMatrix()).mul(event.getPoseStack().last().pose());
    // Sends the item from actor space through the world clip transform, then back through the
    // inverse of the hand projection and pose, so the hand-drawn cigar sits where the world pass
    // would draw it. invert() changes handClip in place.
    Matrix4f mapped = handClip.invert().mul(worldClip).mul(actor).mul(item);
    // Before contact the pose blends from the idle cigar pose toward the mapped pose over 20
    // ticks; at 10 ticks the weight is ease(0.5).
    if (ticks < CigarThrowRig.CONTACT) {
      Matrix4f idle = new Matrix4f(CigarAnimationRig.raw(0, 0.0).cigar);
      if (left) idle = new Matrix4f().scale(-1, 1, 1).mul(idle).scale(-1, 1, 1).rotateY(Mth.PI);
      float t = (float) CigarLighting.ease(ticks / 20.0);
      // Translation, rotation and scale are split and blended separately (lerp, slerp, lerp)
      // rather than lerping matrix entries.
      mapped = new Matrix4f().translate(idle.getTranslation(new Vector3f()).lerp(mapped.getTranslation(new Vector3f()), t)).rotate(idle.getUnnormalizedRotation(new Quaternionf()).slerp(mapped.getUnnormalizedRotation(new Quaternionf()), t)).scale(idle.getScale(new Vector3f()).lerp(mapped.getScale(new Vector3f()), t));
    }
    return mapped;
  }

  /**
   * One immediate buffer shared by every draw here, flushed after each hand in the finally block.
   */
  private static final MultiBufferSource.BufferSource BUFFERS =
      MultiBufferSource.immediate(new ByteBufferBuilder(4096));
  /**
   * Last tickCount that emitted smoke, so several frames inside one tick spawn only one puff;
   * MIN_VALUE lets the first eligible tick pass. It is shared across all players and hands.
   */
  private static int smokeTick = Integer.MIN_VALUE;

  @SubscribeEvent
  public static void render(RenderLevelStageEvent event) {
    if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
    Minecraft mc = Minecraft.getInstance();
    if (mc.player == null || mc.level == null) return;
    // Remember the world projection so the hand stage can map world-space frames into hand space.
    worldClip = new Matrix4f(event.getProjectionMatrix()).mul(event.getPoseStack().last().pose());
    worldCamera = event.getCamera().getPosition();
    for (AbstractClientPlayer player : mc.level.players()) {
      if (player == mc.player && mc.options.getCameraType().isFirstPerson()) continue;
      if (player == mc.player && mc.options.hideGui) continue;
      for (InteractionHand hand : InteractionHand.values()) {
        ItemStack stack = player.getItemInHand(hand);
        if (!CigarDisposal.active(stack)) continue;
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        double ticks = CigarDisposal.elapsed(stack, mc.level, partial);
        // Negative or finished elapsed times draw nothing for this hand.
        if (ticks < 0 || ticks >= CigarThrowRig.END) continue;
        Vec3 eye = player.getEyePosition(partial);
        float yaw = Mth.rotLerp(partial, player.yBodyRotO, player.yBodyRot);
        var frame = CigarDisposal.frame(player, stack, ticks, eye, yaw);
        boolean left = hand == InteractionHand.MAIN_HAND ? player.getMainArm() == HumanoidArm.LEFT : player.getMainArm() != HumanoidArm.LEFT;
        Matrix4f item = new Matrix4f(frame.item);
        Vector3f grip = new Vector3f(frame.grip);
        Quaternionf wrist = new Quaternionf(frame.wrist);
        if (left) {
          item = new Matrix4f().scale(-1, 1, 1).mul(item).scale(-1, 1, 1).rotateY(Mth.PI);
          grip.x = -grip.x;
          wrist = new Matrix4f().scale(-1, 1, 1).rotate(wrist).scale(-1, 1, 1).getUnnormalizedRotation(new Quaternionf());
        }
        // Shift the grip so the hand meets the rendered cigar.
        if (frame.visible) grip.add(left ? -0.09F : 0.09F, 0, -0.025F);
        // Fixed shoulder offset in actor space, mirrored in X for the left arm.
        Vector3f shoulder = new Vector3f(left ? -0.3125F : 0.3125F, -0.245F, 0.0F);
        Vector3f reach = new Vector3f(grip).sub(shoulder);
        float length = reach.length();
        // Limits arm reach to 0.85 by scaling reach onto that radius; a length of 1.0 scales by
        // 0.85. Before contact the item moves by the same correction so it stays in the hand, and
        // after contact only the arm is clamped.
        if (length > 0.85F) {
          Vector3f fixed = reach.mul(0.85F / length).add(shoulder);
          if (ticks < CigarThrowRig.CONTACT) {
            Vector3f correction = new Vector3f(fixed).sub(grip);
            item.setTranslation(item.getTranslation(new Vector3f()).add(correction));
          }
          grip.set(fixed);
        }
        Vec3 camera = event.getCamera().getPosition();
        PoseStack pose = event.getPoseStack();
        int light = mc.getEntityRenderDispatcher().getPackedLightCoords(player, partial);
        // Taken before any push, so it inverts only the camera view.
        Matrix4f inverseWorldView = new Matrix4f(pose.last().pose()).invert();
        pose.pushPose();
        pose.translate(eye.x - camera.x, eye.y - camera.y, eye.z - camera.z);
        pose.mulPose(Axis.YP.rotationDegrees(180.0F - yaw));
        try {
          Vector3f cameraShoulder = null;
          if (player == mc.player && mc.options.getCameraType().isFirstPerson()) {
            cameraShoulder = new Vector3f((left ? -1 : 1) * 0.35F * 0.45F / Math.max(0.1F, Math.abs(event.getProjectionMatrix().m00())), -0.6075F / Math.max(0.1F, Math.abs(event.getProjectionMatrix().m11())), -0.45F);
            inverseWorldView.transformDirection(cameraShoulder);
            cameraShoulder.add((float) (camera.x - eye.x), (float) (camera.y - eye.y), (float) (camera.z - eye.z)).rotateY((float) Math.toRadians(yaw - 180.0F));
          }
          CigarFirstPerson.anchoredArm(player, pose, BUFFERS, light, left, grip, cameraShoulder);
          if (CigarDisposal.body(stack)) {
            Matrix4f other = CigarBodyRig.hand(ticks);
            if (left) other = new Matrix4f().scale(-1, 1, 1).mul(other).scale(-1, 1, 1);
            CigarFirstPerson.authoredArm(player, pose, BUFFERS, light, !left, other);
          }
          if (frame.visible) {
            pose.pushPose();
            CigarFirstPerson.apply(pose, item);
            mc.getItemRenderer().renderStatic(visibleStack(stack), ItemDisplayContext.NONE, light, OverlayTexture.NO_OVERLAY, pose, BUFFERS, player.level(), 0);
            pose.popPose();
          }
          if (frame.visible && CigarItem.isLit(stack) && player.tickCount % 10 == 0 && smokeTick != player.tickCount) {
            smokeTick = player.tickCount;
            // Tip point in the cigar's model space, taken to actor space through the item matrix.
            Vector3f tip = item.transformPosition(new Vector3f(-0.9015625F, 0.0F, 0.0F));
            double angle = Math.toRadians(180.0F - yaw);
            // Turns the tip by the same 180-minus-yaw angle as the pose rotation, giving a world
            // offset from the eye for the particle.
            double x = Math.cos(angle) * tip.x + Math.sin(angle) * tip.z, z = -Math.sin(angle) * tip.x + Math.cos(angle) * tip.z;
            mc.level.addParticle(CigarFeature.SMOKE.get(), eye.x + x, eye.y + tip.y, eye.z + z, 0, 0.008, 0);
          }
        } finally {
          // Runs even if drawing throws, so the buffers are flushed and the pose stack stays
          // balanced.
          BUFFERS.endBatch();
          pose.popPose();
        }
      }
    }
  }
}
