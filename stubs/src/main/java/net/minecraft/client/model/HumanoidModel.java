// Stand-in for net.minecraft.client.model.HumanoidModel (Minecraft 1.21.1).
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.IArmPoseTransformer;

import java.util.List;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart head;
    public final ModelPart hat;
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;
    public ArmPose leftArmPose = ArmPose.EMPTY;
    public ArmPose rightArmPose = ArmPose.EMPTY;
    public boolean crouching;

    public HumanoidModel(float armWidth) {
        head = part(-4, -8, -4, 8, 8, 8, 0, 0, 0);
        hat = part(-4.5F, -8.5F, -4.5F, 9, 9, 9, 0, 0, 0);
        body = part(-4, 0, -2, 8, 12, 4, 0, 0, 0);
        rightArm = part(-armWidth + 1, -2, -2, armWidth, 12, 4, -5, 2, 0);
        leftArm = part(-1, -2, -2, armWidth, 12, 4, 5, 2, 0);
        rightLeg = part(-2, 0, -2, 4, 12, 4, -1.9F, 12, 0);
        leftLeg = part(-2, 0, -2, 4, 12, 4, 1.9F, 12, 0);
    }
    protected static ModelPart part(float x, float y, float z, float w, float h, float d, float px, float py, float pz) { return new ModelPart(List.of(new float[] {x, y, z, w, h, d}), px, py, pz); }
    protected List<ModelPart> parts() { return List.of(head, hat, body, rightArm, leftArm, rightLeg, leftLeg); }

    @Override public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Only the head follows yaw and pitch and the arms take their pose; limbSwing, ageInTicks
        // and crouching are ignored, where the game swings arms and legs as the entity walks and
        // bends the body when crouching.
        for (ModelPart part : parts()) part.resetPose();
        head.yRot = netHeadYaw * ((float) Math.PI / 180F);
        head.xRot = headPitch * ((float) Math.PI / 180F);
        hat.copyFrom(head);
        poseArm(entity, HumanoidArm.RIGHT, rightArmPose);
        poseArm(entity, HumanoidArm.LEFT, leftArmPose);
    }
    private void poseArm(T entity, HumanoidArm side, ArmPose pose) {
        ModelPart arm = side == HumanoidArm.RIGHT ? rightArm : leftArm;
        switch (pose.name()) {
            case "EMPTY" -> arm.yRot = 0.0F;
            case "BLOCK", "ITEM" -> arm.xRot = arm.xRot * 0.5F - (float) Math.PI / 10F;
            // Vanilla poses such as BOW_AND_ARROW have no transformer, so the arm keeps its reset
            // pose here, where the game poses the arms for them; BLOCK also gets the ITEM angle
            // here, unlike the game's raised blocking arm.
            default -> pose.applyTransform(this, entity, side);
        }
    }
    @Override public void renderToBuffer(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, int color) {
        for (ModelPart part : parts()) part.render(poseStack, consumer, light, overlay, color);
    }
    public void setAllVisible(boolean visible) { for (ModelPart part : parts()) part.visible = visible; }

    public enum ArmPose {
        EMPTY(false), ITEM(false), BLOCK(false), BOW_AND_ARROW(true), THROW_SPEAR(false), CROSSBOW_CHARGE(true), CROSSBOW_HOLD(true), SPYGLASS(false), TOOT_HORN(false), BRUSH(false);

        private final boolean twoHanded;
        private final IArmPoseTransformer forgeArmPose;

        ArmPose(boolean twoHanded) { this(twoHanded, null); }
        /** NeoForge's extension constructor, for constants that enumextensions.json adds. */
        ArmPose(boolean twoHanded, IArmPoseTransformer forgeArmPose) { this.twoHanded = twoHanded; this.forgeArmPose = forgeArmPose; }
        public <T extends LivingEntity> void applyTransform(HumanoidModel<T> model, T entity, HumanoidArm arm) { if (forgeArmPose != null) forgeArmPose.applyTransform(model, entity, arm); }
    }
}
