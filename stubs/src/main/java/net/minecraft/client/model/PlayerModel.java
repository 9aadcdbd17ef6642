// Stand-in for net.minecraft.client.model.PlayerModel (Minecraft 1.21.1).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

import java.util.List;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart leftSleeve;
    public final ModelPart rightSleeve;
    public final ModelPart leftPants;
    public final ModelPart rightPants;
    public final ModelPart jacket;
    private final boolean slim;

    /**
     * Takes only the slim flag and builds its boxes here, unlike the game's PlayerModel, which
     * takes a baked root ModelPart and reads its children from it.
     */
    public PlayerModel(boolean slim) {
        super(slim ? 3 : 4);
        this.slim = slim;
        float width = slim ? 3 : 4;
        leftSleeve = part(-1.25F, -2.25F, -2.25F, width + 0.5F, 12.5F, 4.5F, 5, 2, 0);
        rightSleeve = part(-width + 0.75F, -2.25F, -2.25F, width + 0.5F, 12.5F, 4.5F, -5, 2, 0);
        leftPants = part(-2.25F, -0.25F, -2.25F, 4.5F, 12.5F, 4.5F, 1.9F, 12, 0);
        rightPants = part(-2.25F, -0.25F, -2.25F, 4.5F, 12.5F, 4.5F, -1.9F, 12, 0);
        jacket = part(-4.25F, -0.25F, -2.25F, 8.5F, 12.5F, 4.5F, 0, 0, 0);
    }
    @Override protected List<ModelPart> parts() { return List.of(head, hat, body, rightArm, leftArm, rightLeg, leftLeg, leftSleeve, rightSleeve, leftPants, rightPants, jacket); }
    @Override public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        super.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        leftPants.copyFrom(leftLeg); rightPants.copyFrom(rightLeg); leftSleeve.copyFrom(leftArm); rightSleeve.copyFrom(rightArm); jacket.copyFrom(body);
    }
    public boolean slim() { return slim; }
}
