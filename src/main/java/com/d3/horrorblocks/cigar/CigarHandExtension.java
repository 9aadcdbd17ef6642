/*
 * Adds two ArmPose values through EnumProxy and returns them from getArmPose: the discard pose for
 * a stack under active disposal, the use pose for the exact stack the entity is using, and null
 * otherwise. The use pose raises the right arm by the draw fraction toward the head's direction
 * and, while lighting, lifts the left arm along the lighter approach curve. The discard pose hides
 * arm and sleeve parts and swings the disposing arm out and back over the disposal's elapsed
 * ticks.
 */
package com.d3.horrorblocks.cigar;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.neoforge.client.IArmPoseTransformer;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/**
 * Supplies the third-person arm poses for smoking, lighting and discarding a cigar.
 */
public final class CigarHandExtension implements IClientItemExtensions {

    /**
     * The boolean is ArmPose's two-handed flag, set here because the lighting variant moves both
     * arms.
     */
    public static final EnumProxy<HumanoidModel.ArmPose> USE_PROXY = new EnumProxy<>(
            HumanoidModel.ArmPose.class,
            true,
            (IArmPoseTransformer) (model, living, arm) -> {
                boolean lighting = CigarItem.isLighting(living.getUseItem());
                // Lighting forces draw to 1, so the right arm stays fully raised while the lighter
                // comes up.
                float draw = lighting ? 1f : (float) CigarSmoking.draw(living.getTicksUsingItem());
                // Raise the right arm toward the mouth as the draw progresses.
                model.rightArm.xRot = (float) CigarLighting.mix(-0.3, -1.5f + model.head.xRot, draw);
                // Yaw follows the head in proportion to draw. Example: draw 0.5 with head yaw 0.4
                // gives -0.2 + 0.2 = 0.0.
                model.rightArm.yRot = -0.2f + model.head.yRot * draw;
                model.rightArm.zRot = 0.04f;
                if (CigarItem.isLighting(living.getUseItem())) {
                    double ticks = living.getTicksUsingItem();
                    // The left arm brings the lighter up along the approach curve.
                    float rise = (float) CigarLighting.approach(ticks);
                    // Every left-arm angle is multiplied by rise, so rise 0 leaves all three at
                    // zero and rise 1 reaches the full offsets.
                    model.leftArm.xRot = (-1.2f + model.head.xRot) * rise;
                    model.leftArm.yRot = (0.5f + model.head.yRot) * rise;
                    model.leftArm.zRot = -0.12f * rise;
                }
            });

    /**
     * Not two-handed; only the arm holding the discarded stack is posed.
     */
    public static final EnumProxy<HumanoidModel.ArmPose> DISCARD_PROXY = new EnumProxy<>(
            HumanoidModel.ArmPose.class,
            false,
            (IArmPoseTransformer) (model, living, arm) -> {
                // Maps the posed arm back to a hand: the main arm is the main hand, any other is
                // the offhand.
                ItemStack stack = living.getItemInHand(
                        arm == living.getMainArm() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
                if (CigarDisposal.body(stack)) {
                    model.rightArm.visible = false;
                    model.leftArm.visible = false;
                    if (model instanceof PlayerModel<?> skin) {
                        skin.rightSleeve.visible = false;
                        skin.leftSleeve.visible = false;
                    }
                }
                // Ease the discarding arm out and back while keeping it hidden.
                double ticks = CigarDisposal.elapsed(stack, living.level(), 0f);
                ModelPart part = arm == HumanoidArm.RIGHT ? model.rightArm : model.leftArm;
                // The first factor is fed ticks / 20 and the second (ticks - 30) / 10, so the arm
                // engages over the first 20 ticks and releases across ticks 30 to 40.
                double engage = CigarLighting.ease(ticks / 20.0) * (1.0 - CigarLighting.ease((ticks - 30.0) / 10.0));
                // Full-body disposal only tips the arm slightly; otherwise pitch runs from -0.4 at
                // rest to -0.4 - 1.1 = -1.5 at full engage.
                part.xRot = (float) (CigarDisposal.body(stack) ? -0.20 * engage : -0.4 - 1.1 * engage);
                part.yRot = (float) ((arm == HumanoidArm.RIGHT ? -0.25 : 0.25) * engage);
                part.visible = false;
                if (model instanceof PlayerModel<?> skin) {
                    if (arm == HumanoidArm.RIGHT) skin.rightSleeve.visible = false;
                    else skin.leftSleeve.visible = false;
                }
            });

    /**
     * Uses reference equality, so the use pose applies only to the very stack instance being used;
     * a null return leaves the default pose.
     */
    @Override
    public HumanoidModel.ArmPose getArmPose(final LivingEntity living, final InteractionHand hand,
            final ItemStack stack) {
        return CigarDisposal.active(stack) ? DISCARD_PROXY.getValue()
                : (living.isUsingItem() && living.getUseItem() == stack) ? USE_PROXY.getValue() : null;
    }
}
