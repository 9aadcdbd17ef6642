/*
 * Replaces the default first-person hand render with a scripted cigar rig while the local player
 * holds, smokes, lights or is disposing of a cigar. The event handler decides which stack and mode
 * apply, cancels the default draw, samples a frame from CigarAnimationRig at the use tick count,
 * then draws the arm, the cigar, the lighter and smoke from that frame. Disposal goes through
 * dispose, which follows CigarDisposalWorld's hand transform until CigarThrowRig's release tick.
 * The arm helpers borrow the player's shared ModelPart objects for the arm and sleeve, zero their
 * pose for the draw and restore the saved values in a finally block.
 */
package com.d3.horrorblocks.cigar;

import com.d3.horrorblocks.compat.StackData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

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
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderHandEvent;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

@EventBusSubscriber(modid = "after_the_end_decorations", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class CigarFirstPerson {

    /**
     * Runs once per rendered hand and checks in a fixed order: hide the other hand during
     * full-body disposal, hide the other hand while lighting, pick the stack, hand disposal to
     * dispose, otherwise draw the rig. Returning without cancelling leaves the normal hand render
     * in place.
     */
    @SubscribeEvent
    public static void hand(final RenderHandEvent event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null)
            return;
        // While a full-body disposal runs, hide the hand that is not holding the disposed cigar.
        if (CigarDisposal.busy(player)) {
            // Falls back to the offhand stack whenever the main hand has no active disposal, even
            // if the offhand has none either.
            ItemStack causeStack =
                    CigarDisposal.active(player.getMainHandItem()) ? player.getMainHandItem()
                            : player.getOffhandItem();
            // Only the hand not holding the disposed cigar is cancelled, and only when that
            // disposal is full-body.
            if (CigarDisposal.body(causeStack)
                    && !CigarDisposal.active(player.getItemInHand(event.getHand()))) {
                event.setCanceled(true);
                return;
            }
        }
        boolean usingCigar =
                player.isUsingItem() && player.getUseItem().is(CigarFeature.CIGAR.get());
        boolean lighting = usingCigar && CigarItem.isLighting(player.getUseItem());
        // Cigar and lighter are both drawn from the using hand's pass, so the other hand's default
        // draw is suppressed.
        if (lighting && event.getHand() != player.getUsedItemHand()) {
            event.setCanceled(true);
            return;
        }
        boolean using = usingCigar && event.getHand() == player.getUsedItemHand();
        // While in use, the use stack is read so its current state (lighting, lit) drives the
        // frame; otherwise the event's stack is used.
        ItemStack stack = using ? player.getUseItem() : event.getItemStack();
        // A cigar being disposed of renders from the stack actually held in this hand.
        ItemStack heldStack = player.getItemInHand(event.getHand());
        if (CigarDisposal.active(heldStack)) {
            stack = heldStack;
        }
        // Any non-cigar stack returns without cancelling, so the normal hand render still happens.
        if (!stack.is(CigarFeature.CIGAR.get()))
            return;

        if (CigarDisposal.active(stack)) {
            dispose(event, stack);
            return;
        }

        // Cancelled only after the stack is confirmed to be a cigar in its normal (non-disposal)
        // mode.
        event.setCanceled(true);
        // While lighting, the rig is never mirrored.
        boolean left = !lighting && (event.getHand() == InteractionHand.MAIN_HAND
                ? player.getMainArm() == HumanoidArm.LEFT : player.getMainArm() != HumanoidArm.LEFT);
        PoseStack pose = event.getPoseStack();
        MultiBufferSource buffers = event.getMultiBufferSource();
        int light = event.getPackedLight();
        // Zero ticks when not in use, so an idle held cigar uses the tick-zero frame. Example: 12
        // ticks used with partial tick 0.5 gives 12.5.
        double ticks = using ? player.getTicksUsingItem() + event.getPartialTick() : 0.0;
        CigarAnimationRig.Frame frame = CigarAnimationRig.frame(ticks, lighting);
        // The arm follows the cigar's rotation relative to its rest pose; both are mirrored for the left hand.
        Matrix4f cigar = new Matrix4f(frame.cigar);
        Matrix4f rest = new Matrix4f(CigarAnimationRig.raw(0, 0.0).cigar);
        if (left) {
            // Conjugating by scale(-1, 1, 1) reflects the whole transform across the X plane; the
            // extra half turn about Y is applied to both cigar and rest, so their relative
            // rotation stays consistent.
            cigar = new Matrix4f().scale(-1f, 1f, 1f).mul(cigar).scale(-1f, 1f, 1f).rotateY((float) Math.PI);
            rest = new Matrix4f().scale(-1f, 1f, 1f).mul(rest).scale(-1f, 1f, 1f).rotateY((float) Math.PI);
        }
        // Grip point 5/8 = 0.625 along the cigar's local X; dispose uses the same point.
        Vector3f grip = cigar.transformPosition(new Vector3f((float) (5.0 / 8.0), 0f, 0f));
        Quaternionf active = cigar.getUnnormalizedRotation(new Quaternionf());
        Quaternionf idle = rest.getUnnormalizedRotation(new Quaternionf());
        // active times the inverse of idle is the rotation from the rest orientation to the
        // current one, so at rest the arm gets the identity and is drawn unrotated; alpha 1
        // selects the solid render type.
        arm(pose, buffers, light, left, grip.x, grip.y, grip.z, 1f, active.mul(idle.invert()));
        // Push and pop keep the cigar transform from leaking into the lighter and arm draws that
        // follow.
        pose.pushPose();
        apply(pose, cigar);
        mc.getItemRenderer().renderStatic(stack, ItemDisplayContext.NONE, light, OverlayTexture.NO_OVERLAY, pose, buffers, player.level(), 0);
        pose.popPose();
        if (lighting) {
            // Lighter grip point in the frame's body space; raw(1, 0.0).body serves as its rest
            // orientation, matching the rest/active pairing used for the cigar arm.
            Vector3f lighterPosition = frame.body.transformPosition(new Vector3f(0f, -0.04f, 0.015f));
            Quaternionf lighterActive = frame.body.getUnnormalizedRotation(new Quaternionf());
            Quaternionf lighterIdle = CigarAnimationRig.raw(1, 0.0).body.getUnnormalizedRotation(new Quaternionf());
            // The lighter is always held in the other hand, drawn on the left side.
            arm(pose, buffers, light, true, lighterPosition.x, lighterPosition.y, lighterPosition.z, 1f,
                    lighterActive.mul(lighterIdle.invert()));
            CigarLighterRenderer.renderAuthored(pose, buffers, light, ticks, frame);
        }
        // The lit check reads the chosen stack, so a lit cigar smokes whether or not it is in use;
        // ticks of zero and the flags tell the emitter which state applies.
        if (CigarItem.isLit(stack)) {
            // Smoke is emitted at the cigar's tip.
            Vector3f tip = cigar.transformPosition(new Vector3f(-0.9015625f, 0f, 0f));
            CigarSmokeClient.emit(event, using, lighting, left, ticks,
                    new double[]{tip.x, tip.y, tip.z});
        }
    }

    /**
     * Cancels before anything else, so when the player is missing or no hand transform exists
     * nothing at all is drawn for this hand.
     */
    private static void dispose(final RenderHandEvent event, final ItemStack stored) {
        event.setCanceled(true);
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null)
            return;

        Matrix4f cigar = CigarDisposalWorld.handItem(event, stored);
        if (cigar == null)
            return;

        // Ticks since the disposal began, including the partial tick; all timing below compares
        // against CigarThrowRig.RELEASE.
        double ticks = CigarDisposal.elapsed(stored, player.level(), event.getPartialTick());
        boolean left = event.getHand() == InteractionHand.MAIN_HAND
                ? player.getMainArm() == HumanoidArm.LEFT
                : player.getMainArm() != HumanoidArm.LEFT;

        // After the release the hand eases back to its rest grip.
        Vector3f grip = cigar.transformPosition(new Vector3f(0.625f, 0f, 0f));
        if (ticks >= CigarThrowRig.RELEASE) {
            // Only x is negated for the left hand here, unlike hand(), which mirrors the full
            // matrix. The ease input reaches 1 eight ticks after release; example: 4 ticks after
            // release passes 0.5.
            Vector3f idle = CigarAnimationRig.raw(0, 0.0).cigar.transformPosition(new Vector3f(0.625f, 0f, 0f));
            if (left) idle.x = -idle.x;
            float blend = (float) CigarLighting.ease((ticks - CigarThrowRig.RELEASE) / 8.0);
            grip.lerp(idle, blend);
        }
        // An identity orientation means the arm is only translated to the grip, never rotated with
        // the cigar.
        arm(event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight(), left, grip.x, grip.y, grip.z,
                1f, new Quaternionf());

        // Full-body disposal also draws the opposite arm (!left) from CigarBodyRig at the same
        // tick, mirrored across X when the disposing hand is on the left.
        if (CigarDisposal.body(stored)) {
            Matrix4f other = CigarBodyRig.hand(ticks);
            if (left) other = new Matrix4f().scale(-1f, 1f, 1f).mul(other).scale(-1f, 1f, 1f);
            authoredArm(player, event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight(), !left, other);
        }

        // The held cigar is drawn only until it is released.
        if (ticks < CigarThrowRig.RELEASE) {
            // A copy is rendered so removing the marker does not touch the stack that drives the
            // disposal state.
            ItemStack visible = stored.copy();
            // Strip the disposal marker from the rendered copy.
            StackData.tag(visible).remove("CigarDisposal");
            event.getPoseStack().pushPose();
            apply(event.getPoseStack(), cigar);
            mc.getItemRenderer().renderStatic(visible, ItemDisplayContext.NONE, event.getPackedLight(),
                    OverlayTexture.NO_OVERLAY, event.getPoseStack(), event.getMultiBufferSource(), player.level(), 0);
            event.getPoseStack().popPose();
        }
    }

    /**
     * Draws the player's own arm model at the given transform, with the part's pose reset while it renders.
     */
    public static void authoredArm(final AbstractClientPlayer player, final PoseStack pose,
            final MultiBufferSource buffers, final int light, final boolean left, final Matrix4f transform) {
        // Invisible players get no arm drawn.
        if (player.isInvisible())
            return;

        PlayerModel<AbstractClientPlayer> model =
                ((PlayerRenderer) Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(player)).getModel();
        ModelPart arm = left ? model.leftArm : model.rightArm;
        ModelPart sleeve = left ? model.leftSleeve : model.rightSleeve;
        // Saves twelve values in a fixed order (arm position, arm rotation, sleeve position,
        // sleeve rotation); the restore indexes in the finally block must match this order.
        float[] old = {arm.x, arm.y, arm.z, arm.xRot, arm.yRot, arm.zRot,
                sleeve.x, sleeve.y, sleeve.z, sleeve.xRot, sleeve.yRot, sleeve.zRot};
        boolean visibleArm = arm.visible;
        boolean visibleSleeve = sleeve.visible;
        // Zeroing position and rotation makes the given transform the only placement applied to
        // the part.
        sleeve.xRot = sleeve.yRot = sleeve.zRot = 0f;
        sleeve.x = sleeve.y = sleeve.z = 0f;
        arm.xRot = arm.yRot = arm.zRot = 0f;
        arm.x = arm.y = arm.z = 0f;
        arm.visible = true;
        // The sleeve follows the player's skin customization setting; the arm itself is always
        // forced visible.
        sleeve.visible = player.isModelPartShown(left ? PlayerModelPart.LEFT_SLEEVE : PlayerModelPart.RIGHT_SLEEVE);
        pose.pushPose();
        apply(pose, transform);
        // The finally block restores the shared model even if rendering throws, so the
        // third-person player render sees its own pose; color -1 is opaque white.
        try {
            arm.render(pose, buffers.getBuffer(RenderType.entitySolid(player.getSkin().texture())), light,
                    OverlayTexture.NO_OVERLAY, -1);
            sleeve.render(pose, buffers.getBuffer(RenderType.entityTranslucent(player.getSkin().texture())), light,
                    OverlayTexture.NO_OVERLAY, -1);
        } finally {
            pose.popPose();
            arm.x = old[0]; arm.y = old[1]; arm.z = old[2]; arm.xRot = old[3]; arm.yRot = old[4]; arm.zRot = old[5];
            sleeve.x = old[6]; sleeve.y = old[7]; sleeve.z = old[8]; sleeve.xRot = old[9]; sleeve.yRot = old[10]; sleeve.zRot = old[11];
            arm.visible = visibleArm;
            sleeve.visible = visibleSleeve;
        }
    }

    /**
     * Draws an arm stretched from a shoulder point to a grip point. Without an explicit shoulder, a default
     * shoulder on the arm's side is used.
     */
    public static void anchoredArm(final AbstractClientPlayer player, final PoseStack pose,
            final MultiBufferSource buffers, final int light, final boolean left, final Vector3f grip,
            final Vector3f shoulder) {
        if (player.isInvisible())
            return;

        // Sign used to mirror X offsets: -1 for the left arm, 1 for the right.
        float side = left ? -1f : 1f;
        PlayerRenderer renderer =
                (PlayerRenderer) Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(player);
        PlayerModel<AbstractClientPlayer> model = renderer.getModel();
        ModelPart arm = left ? model.leftArm : model.rightArm;
        ModelPart sleeve = left ? model.leftSleeve : model.rightSleeve;
        boolean slim = player.getSkin().model() == PlayerSkin.Model.SLIM;
        // Wrist offset in pixels: 1 for classic arms, 0.5 for slim, negated for the right arm.
        float wristX = left ? slim ? 0.5f : 1f : -(slim ? 0.5f : 1f);
        boolean explicitShoulder = shoulder != null;
        // The default shoulder sits 5/16 = 0.3125 to the arm's side and 0.245 down.
        Vector3f end = explicitShoulder ? new Vector3f(shoulder) : new Vector3f(side * 5f / 16f, -0.245f, 0f);
        Vector3f direction = new Vector3f(grip).sub(end);
        // Clamping to 0.01 avoids dividing by zero when grip and shoulder coincide.
        float length = Math.max(0.01f, direction.length());
        direction.div(length);
        // Rotates the model's downward axis (0, -1, 0) onto the shoulder-to-grip direction.
        Quaternionf orientation = new Quaternionf().rotationTo(0f, -1f, 0f, direction.x, direction.y, direction.z);
        float[] old = {arm.x, arm.y, arm.z, arm.xRot, arm.yRot, arm.zRot,
                sleeve.x, sleeve.y, sleeve.z, sleeve.xRot, sleeve.yRot, sleeve.zRot};
        boolean visibleArm = arm.visible;
        boolean visibleSleeve = sleeve.visible;
        sleeve.xRot = sleeve.yRot = sleeve.zRot = 0f;
        sleeve.x = sleeve.y = sleeve.z = 0f;
        arm.xRot = arm.yRot = arm.zRot = 0f;
        arm.x = arm.y = arm.z = 0f;
        arm.visible = true;
        sleeve.visible = player.isModelPartShown(left ? PlayerModelPart.LEFT_SLEEVE : PlayerModelPart.RIGHT_SLEEVE);
        pose.pushPose();
        pose.translate(end.x, end.y, end.z);
        pose.mulPose(orientation);
        // Stretch the arm along its length to reach the grip; an explicit shoulder also thins it.
        float crossStretch = explicitShoulder ? 0.6f : 1f;
        // Length is scaled relative to 0.625. Example: a shoulder-to-grip distance of 0.3125 gives
        // a scale of 0.5 along the arm.
        pose.scale(crossStretch, length / 0.625f, crossStretch);
        pose.mulPose(Axis.XP.rotationDegrees(180f));
        // Center the arm on the aim axis.
        pose.translate(-wristX / 16f, 0f, 0f);
        try {
            arm.render(pose, buffers.getBuffer(RenderType.entitySolid(player.getSkin().texture())), light,
                    OverlayTexture.NO_OVERLAY, -1);
            sleeve.render(pose, buffers.getBuffer(RenderType.entityTranslucent(player.getSkin().texture())), light,
                    OverlayTexture.NO_OVERLAY, -1);
        } finally {
            // Pop comes before the field restores; both run even if rendering throws.
            pose.popPose();
            arm.x = old[0]; arm.y = old[1]; arm.z = old[2]; arm.xRot = old[3]; arm.yRot = old[4]; arm.zRot = old[5];
            sleeve.x = old[6]; sleeve.y = old[7]; sleeve.z = old[8]; sleeve.xRot = old[9]; sleeve.yRot = old[10]; sleeve.zRot = old[11];
            arm.visible = visibleArm;
            sleeve.visible = visibleSleeve;
        }
    }

    /**
     * Decomposes the matrix into translation, rotation and per-axis scale and reapplies them in
     * translate, rotate, scale order, so it reproduces matrices built in that order.
     */
    public static void apply(final PoseStack pose, final Matrix4f transform) {
        Vector3f translation = transform.getTranslation(new Vector3f());
        Vector3f scale = transform.getScale(new Vector3f());
        pose.translate(translation.x, translation.y, translation.z);
        pose.mulPose(transform.getUnnormalizedRotation(new Quaternionf()));
        pose.scale(scale.x, scale.y, scale.z);
    }

    /**
     * Draws the first-person arm so its wrist lands on (x, y, z) after turning by localOrientation
     * about that point; callers pass alpha 1 for an opaque arm.
     */
    public static void arm(final PoseStack pose, final MultiBufferSource buffers, final int light,
            final boolean left, final double x, final double y, final double z, final float alpha,
            final Quaternionf localOrientation) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || player.isInvisible())
            return;

        float side = left ? -1f : 1f;
        PlayerRenderer renderer = (PlayerRenderer) mc.getEntityRenderDispatcher().getRenderer(player);
        PlayerModel<AbstractClientPlayer> model = renderer.getModel();
        ModelPart arm = left ? model.leftArm : model.rightArm;
        ModelPart sleeve = left ? model.leftSleeve : model.rightSleeve;
        // Slim arms put the hand half a pixel closer to the arm's center than classic arms.
        boolean slim = player.getSkin().model() == PlayerSkin.Model.SLIM;
        float wristX = left ? slim ? 0.5f : 1f : -(slim ? 0.5f : 1f);

        // Repeats the same translate and rotate chain later applied to the pose, so wrist is the
        // wrist point expressed after that chain.
        Matrix4f socketToArm = new Matrix4f()
                .translate(side * 0.64000005f, -0.6f, -0.71999997f)
                .rotate(Axis.YP.rotationDegrees(side * 45f))
                .translate(side * -1f, 3.6f, 3.5f)
                .rotate(Axis.ZP.rotationDegrees(side * 120f))
                .rotate(Axis.XP.rotationDegrees(200f))
                .rotate(Axis.YP.rotationDegrees(side * -135f))
                .translate(side * 5.6f, 0f, 0f);
        // Wrist in model pixels (arm pivot plus wristX, 8.5 down, 2.05 back) divided by 16. Arm
        // positions are not zeroed in this method, so the pivot enters both here and in the render
        // and cancels out.
        Vector3f wrist = socketToArm.transformPosition(new Vector3f((arm.x + wristX) / 16f,
                (arm.y + 8.5f) / 16f, (arm.z - 2.05f) / 16f));

        pose.pushPose();
        pose.translate(x, y, z);
        pose.mulPose(localOrientation);
        // Subtracting wrist before the chain maps the wrist point to the origin, so the preceding
        // translate and rotate place it exactly at (x, y, z) and pivot the arm around it.
        pose.translate(-wrist.x, -wrist.y, -wrist.z);
        pose.translate(side * 0.64000005, -0.6, -0.71999997);
        pose.mulPose(Axis.YP.rotationDegrees(side * 45f));
        pose.translate(side * -1f, 3.6, 3.5);
        pose.mulPose(Axis.ZP.rotationDegrees(side * 120f));
        pose.mulPose(Axis.XP.rotationDegrees(200f));
        pose.mulPose(Axis.YP.rotationDegrees(side * -135f));
        pose.translate(side * 5.6, 0, 0);

        // Only rotations and visibility are saved, since this method changes only those fields.
        float armXRot = arm.xRot;
        float armYRot = arm.yRot;
        float armZRot = arm.zRot;
        float sleeveXRot = sleeve.xRot;
        float sleeveYRot = sleeve.yRot;
        float sleeveZRot = sleeve.zRot;
        boolean armVisible = arm.visible;
        boolean sleeveVisible = sleeve.visible;
        sleeve.xRot = sleeve.yRot = sleeve.zRot = 0f;
        arm.xRot = arm.yRot = arm.zRot = 0f;
        arm.visible = true;
        sleeve.visible = player.isModelPartShown(left ? PlayerModelPart.LEFT_SLEEVE : PlayerModelPart.RIGHT_SLEEVE);
        try {
            // The solid type is used only at alpha exactly 1. Color packs alpha into the top byte
            // with white RGB; example: alpha 0.5 gives 127 << 24 | 0xffffff.
            arm.render(pose,
                    buffers.getBuffer(alpha == 1f ? RenderType.entitySolid(player.getSkin().texture())
                            : RenderType.entityTranslucent(player.getSkin().texture())),
                    light, OverlayTexture.NO_OVERLAY, (int) (alpha * 255f) << 24 | 0xffffff);
            sleeve.render(pose, buffers.getBuffer(RenderType.entityTranslucent(player.getSkin().texture())), light,
                    OverlayTexture.NO_OVERLAY, (int) (alpha * 255f) << 24 | 0xffffff);
        } finally {
            arm.xRot = armXRot;
            arm.yRot = armYRot;
            arm.zRot = armZRot;
            sleeve.xRot = sleeveXRot;
            sleeve.yRot = sleeveYRot;
            sleeve.zRot = sleeveZRot;
            arm.visible = armVisible;
            sleeve.visible = sleeveVisible;
            pose.popPose();
        }
    }
}
