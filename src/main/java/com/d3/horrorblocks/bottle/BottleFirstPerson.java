/*
 * Replaces first-person hand rendering for the bottle and broken bottle with a drawn arm and item.
 * During an action, the stored hit point is mapped through HandSpace to a grip point, and
 * BottleAnimation builds a frame from it and the elapsed time; otherwise a swing frame is used.
 * For the left hand, the frame's item matrix, grip point and wrist rotation are mirrored. The arm
 * is then drawn so its hand meets the grip, and the item is drawn with the item matrix.
 */
package com.d3.horrorblocks.bottle;

import com.d3.horrorblocks.compat.HandSpace;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderHandEvent;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

@EventBusSubscriber(modid = "after_the_end_decorations", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class BottleFirstPerson {

    @SubscribeEvent
    public static void hand(final RenderHandEvent event) {
        final Minecraft mc = Minecraft.getInstance();
        final LocalPlayer player = mc.player;
        if (player == null) {
            return;
        }

        ItemStack stack = event.getItemStack();
        final ItemStack actual = player.getItemInHand(event.getHand());
        // Uses the actual held stack instead of the event's when it carries a running action, so
        // the animation follows the stack whose record is being timed, including a broken bottle
        // that took over mid-action.
        if (BottleBreakAction.active(actual)
                && (actual.is(BottleFeature.ITEM.get()) || actual.is(BottleFeature.BROKEN.get()))) {
            stack = actual;
        }
        if (!stack.is(BottleFeature.ITEM.get()) && !stack.is(BottleFeature.BROKEN.get())) {
            return;
        }

        final double age = BottleBreakAction.elapsed(stack, player.level(), event.getPartialTick());
        // Limits the animation to [0, END), the window in which tick keeps the record, so a record
        // not yet cleared is not animated past its end.
        final boolean active = age >= 0.0D && age < BottleBreakRules.END;
        // The main hand is on the left only for left-handed players, and the off hand is on the
        // left for everyone else.
        final boolean leftHand = event.getHand() == InteractionHand.MAIN_HAND
                ? player.getMainArm() == HumanoidArm.LEFT
                : player.getMainArm() != HumanoidArm.LEFT;
        Vector3f grip = null;
        if (active) {
            final Camera camera = mc.gameRenderer.getMainCamera();
            // Makes the hit point camera-relative, then HandSpace combines it with the model-view
            // matrix, the hand pose and the camera yaw and pitch to get a grip point.
            final Vec3 target = BottleBreakAction.target(stack).subtract(camera.getPosition());
            grip = HandSpace.impact(new Matrix4f(RenderSystem.getModelViewMatrix()),
                    event.getPoseStack().last().pose(),
                    HandSpace.forgeCamera(camera.getYRot(), camera.getXRot()),
                    new Vector3f((float) target.x, (float) target.y, (float) target.z));
            // For the left hand the grip is mirrored across x, matching the frame mirroring below.
            if (leftHand) {
                grip.x = -grip.x;
            }
        }

        final boolean broken = stack.is(BottleFeature.BROKEN.get());
        final BottleAnimation.Frame frame = active
                ? BottleAnimation.frame(age, grip)
                : BottleAnimation.swing(event.getSwingProgress(), broken);
        Matrix4f item = new Matrix4f(frame.item);
        Vector3f gripPoint = new Vector3f(frame.grip);
        Quaternionf wrist = new Quaternionf(frame.wrist);
        // Mirroring applies a flip of x on both sides (S·M·S), which reflects the item transform
        // across x = 0 and keeps it a proper rotation. The wrist quaternion goes through the same
        // flip and is read back out.
        if (leftHand) {
            item = new Matrix4f().scale(-1.0F, 1.0F, 1.0F).mul(item)
                    .scale(-1.0F, 1.0F, 1.0F);
            gripPoint.x = -gripPoint.x;
            wrist = new Matrix4f().scale(-1.0F, 1.0F, 1.0F).rotate(wrist)
                    .scale(-1.0F, 1.0F, 1.0F).getUnnormalizedRotation(new Quaternionf());
        }

        // Cancelling stops vanilla from drawing its own arm and item for this hand.
        event.setCanceled(true);
        final PoseStack pose = event.getPoseStack();
        final MultiBufferSource buffers = event.getMultiBufferSource();
        final int light = event.getPackedLight();
        // Draws the arm first at full opacity, then the item inside its own push/pop so its
        // transform doesn't leak into the rest of the hand pass.
        arm(pose, buffers, light, leftHand, gripPoint.x, gripPoint.y, gripPoint.z, 1.0F, wrist);
        pose.pushPose();
        apply(pose, item);
        mc.getItemRenderer().renderStatic(stack, ItemDisplayContext.NONE, light,
                OverlayTexture.NO_OVERLAY, pose, buffers, player.level(), 0);
        pose.popPose();
    }

    /**
     * Applies the matrix's translation first and then its rotation, matching a matrix of the form
     * T·R.
     */
    private static void apply(final PoseStack pose, final Matrix4f matrix) {
        final Vector3f translation = matrix.getTranslation(new Vector3f());
        pose.translate(translation.x, translation.y, translation.z);
        pose.mulPose(matrix.getUnnormalizedRotation(new Quaternionf()));
    }

    /**
     * Draws the player's arm and sleeve so the hand point lands at (x, y, z) with the given
     * orientation around it. An alpha of 1 uses a solid layer for the arm, and anything lower uses
     * a translucent one.
     */
    private static void arm(final PoseStack pose, final MultiBufferSource buffers,
                             final int light, final boolean leftHand,
                             final double x, final double y, final double z,
                             final float alpha, final Quaternionf orientation) {
        final Minecraft mc = Minecraft.getInstance();
        // Draws nothing without a player or when the player is invisible.
        if (mc.player == null || mc.player.isInvisible()) {
            return;
        }

        final float side = leftHand ? -1.0F : 1.0F;
        // The cast expects the local player's renderer to be a PlayerRenderer.
        final PlayerRenderer renderer = (PlayerRenderer) mc.getEntityRenderDispatcher()
                .getRenderer(mc.player);
        final PlayerModel<AbstractClientPlayer> model = renderer.getModel();
        final ModelPart arm = leftHand ? model.leftArm : model.rightArm;
        final ModelPart sleeve = leftHand ? model.leftSleeve : model.rightSleeve;
        // Slim skins have narrower arms, so the hand point is offset half as far to the side.
        final boolean compactArm = mc.player.getSkin().model() == PlayerSkin.Model.SLIM;
        final float modelHand = leftHand ? (compactArm ? 0.5F : 1.0F) : -(compactArm ? 0.5F : 1.0F);

        // This chain repeats the translations and rotations applied to the pose below. Passing the
        // model-space hand point through it shows where the hand ends up, so the two must stay
        // identical or the hand misses the grip.
        final Matrix4f transform = new Matrix4f()
                .translate(side * 0.64000005F, -0.6F, -0.71999997F)
                .rotate(Axis.YP.rotationDegrees(side * 45.0F))
                .translate(side * -1.0F, 3.6F, 3.5F)
                .rotate(Axis.ZP.rotationDegrees(side * 120.0F))
                .rotate(Axis.XP.rotationDegrees(200.0F))
                .rotate(Axis.YP.rotationDegrees(side * -135.0F))
                .translate(side * 5.6F, 0.0F, 0.0F);
        // Model part positions are in pixels and are divided by 16 to get block units; the added
        // offsets choose the point placed on the grip.
        final Vector3f hand = transform.transformPosition(new Vector3f(
                (arm.x + modelHand) / 16.0F, (arm.y + 8.5F) / 16.0F, (arm.z - 2.05F) / 16.0F));

        pose.pushPose();
        // Translates to the grip, rotates, then subtracts the hand point, so the rotation pivots
        // around the hand and the hand point ends exactly at (x, y, z).
        pose.translate(x, y, z);
        pose.mulPose(orientation);
        pose.translate(-hand.x, -hand.y, -hand.z);
        pose.translate(side * 0.64000005D, -0.6D, -0.71999997D);
        pose.mulPose(Axis.YP.rotationDegrees(side * 45.0F));
        pose.translate(side * -1.0D, 3.6D, 3.5D);
        pose.mulPose(Axis.ZP.rotationDegrees(side * 120.0F));
        pose.mulPose(Axis.XP.rotationDegrees(200.0F));
        pose.mulPose(Axis.YP.rotationDegrees(side * -135.0F));
        pose.translate(side * 5.6D, 0.0D, 0.0D);
        final float xRot = arm.xRot;
        final float yRot = arm.yRot;
        final float zRot = arm.zRot;
        final float sleeveXRot = sleeve.xRot;
        final float sleeveYRot = sleeve.yRot;
        final float sleeveZRot = sleeve.zRot;
        final boolean visible = arm.visible;
        final boolean sleeveVisible = sleeve.visible;
        // The shared model's rotations and visibility are saved, then zeroed or forced for this
        // draw and restored in finally, so other rendering of the player model is not changed.
        sleeve.xRot = sleeve.yRot = sleeve.zRot = 0.0F;
        arm.xRot = arm.yRot = arm.zRot = 0.0F;
        arm.visible = true;
        // Sleeve visibility follows the player's skin-customization setting.
        sleeve.visible = mc.player.isModelPartShown(
                leftHand ? PlayerModelPart.LEFT_SLEEVE : PlayerModelPart.RIGHT_SLEEVE);
        try {
            // The colour puts alpha in the top byte over white; alpha 1 gives 0xFFFFFFFF, meaning
            // no tint.
            arm.render(pose, buffers.getBuffer(alpha == 1.0F
                    ? RenderType.entitySolid(mc.player.getSkin().texture())
                    : RenderType.entityTranslucent(mc.player.getSkin().texture())),
                    light, OverlayTexture.NO_OVERLAY, (int) (alpha * 255.0F) << 24 | 0x00FFFFFF);
            // The sleeve always uses the translucent layer.
            sleeve.render(pose, buffers.getBuffer(RenderType.entityTranslucent(mc.player.getSkin().texture())),
                    light, OverlayTexture.NO_OVERLAY, (int) (alpha * 255.0F) << 24 | 0x00FFFFFF);
        } finally {
            arm.xRot = xRot;
            arm.yRot = yRot;
            arm.zRot = zRot;
            sleeve.xRot = sleeveXRot;
            sleeve.yRot = sleeveYRot;
            sleeve.zRot = sleeveZRot;
            arm.visible = visible;
            sleeve.visible = sleeveVisible;
            // Popping in finally keeps the pose stack balanced even if rendering throws.
            pose.popPose();
        }
    }
}
