/*
 * Gives the bottle items a custom arm pose while an action is running. The pose raises the arm
 * holding the stack along the timeline and makes it partly follow the head.
 */
package com.d3.horrorblocks.bottle;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.neoforge.client.IArmPoseTransformer;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public final class BottleHandExtension implements IClientItemExtensions {

    public static final EnumProxy<HumanoidModel.ArmPose> POSE_PROXY =
            new EnumProxy<>(HumanoidModel.ArmPose.class, false, (IArmPoseTransformer) (model, entity, arm) -> {
                // Picks the stack by whether this arm is the main arm. elapsed gets no partial
                // tick, so the pose changes in whole ticks.
                final ItemStack stack = entity.getItemInHand(arm == entity.getMainArm()
                        ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
                final double age = BottleBreakAction.elapsed(stack, entity.level(), 0.0F);
                final ModelPart part = arm == HumanoidArm.RIGHT ? model.rightArm : model.leftArm;
                // lead eases in over ticks 18 to 30 and strike eases out over 30 to 36, so raise
                // peaks at 1 at tick 30; e.g. age 24 gives lead 0.5, strike 1 and raise 0.5, and
                // age 36 or later gives 0.
                final double lead = BottleBreakRules.ease((age - 18.0D) / 12.0D);
                final double strike = 1.0D - BottleBreakRules.ease((age - 30.0D) / 6.0D);
                final float raise = (float) (lead * strike);
                // Arm pitch starts at -0.8, lifts by up to 1.5 more and adds half the head pitch;
                // yaw follows half the head yaw.
                part.xRot = -0.8F - raise * 1.5F + model.head.xRot * 0.5F;
                part.yRot = model.head.yRot * 0.5F;
            });

    @Override
    public HumanoidModel.ArmPose getArmPose(final LivingEntity entity, final InteractionHand hand,
                                             final ItemStack stack) {
        // Returning null keeps the default arm pose for stacks without a running action.
        return BottleBreakAction.active(stack) ? POSE_PROXY.getValue() : null;
    }
}
