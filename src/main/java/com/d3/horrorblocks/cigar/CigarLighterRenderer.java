/*
 * Draws the lighter from three standalone baked models, body, lid and flame, through the block
 * model renderer on the block atlas. render draws the body at the current pose and places the lid
 * by the rig's lid transform relative to the body. renderAuthored applies the frame's body and lid
 * transforms directly. In both methods the flame appears only while CigarLighting.flame holds, lit
 * at full brightness instead of the passed light.
 */
package com.d3.horrorblocks.cigar;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

import org.joml.Matrix4f;

/**
 * Draws the lighter from its standalone body, lid and flame models, posed by
 * the cigar animation rig.
 */
public final class CigarLighterRenderer {

  public static final ResourceLocation BODY =
      ResourceLocation.fromNamespaceAndPath("after_the_end_decorations", "block/cigar_lighter_body");
  public static final ResourceLocation LID =
      ResourceLocation.fromNamespaceAndPath("after_the_end_decorations", "block/cigar_lighter_lid");
  public static final ResourceLocation FLAME =
      ResourceLocation.fromNamespaceAndPath("after_the_end_decorations", "block/cigar_lighter_flame");

  // @formatter:off
  private static double[][] position = {
    {0.00000,0.00000,0.00000,0.00000},
    {0.04167,0.01000,0.13500,0.00000},
    {0.08333,0.02000,0.26000,0.00000},
    {0.12500,0.04500,0.40500,0.00000},
    {0.16667,0.06500,0.51500,0.00000},
    {0.20833,0.10500,0.64500,0.00000},
    {0.25000,0.16000,0.78500,0.00000},
    {0.29167,0.20500,0.89500,0.00000},
    {0.33333,0.28500,1.01000,0.00000},
    {0.37500,0.34500,1.14000,0.00000},
    {0.41667,0.44000,1.22500,0.00000},
    {0.45833,0.51000,1.33000,0.00000},
    {0.50000,0.62000,1.44000,0.00000},
    {0.54167,0.71500,1.53500,0.00000},
    {1.04167,2.21500,1.99000,0.00000}
  };
  /** Linear segment sample of the authored frames, no extrapolation. */
  private static double sample(double time, int axis) {
    // Times before the first key clamp to the first row and times after the last key clamp to the
    // last row. For example, time 0.0625 falls between keys 0.04167 and 0.08333, so t = 0.5 and
    // axis 1 gives 0.015.
    if (time <= position[0][0]) return position[0][axis];
    for (int i = 1; i < position.length; i++) {
      if (time <= position[i][0]) {
        // The key times strictly increase, so the divisor is never zero.
        double t = (time - position[i - 1][0]) / (position[i][0] - position[i - 1][0]);
        return CigarLighting.mix(position[i - 1][axis], position[i][axis], t);
      }
    }
    return position[position.length - 1][axis];
  }
  // @formatter:on

  /** Renders one lighter model centred on the current pose. */
  private static void part(ResourceLocation id, PoseStack pose, MultiBufferSource buffers, int light) {
    pose.pushPose();
    // Shifts the model's 0..1 block space so its centre sits on the pose origin, which lets
    // rotations turn the part about its middle.
    pose.translate(-0.5, -0.5, -0.5);
    Minecraft mc = Minecraft.getInstance();
    // Drawn with the air state and white colour multipliers, so the model's own texture colours
    // pass through untinted.
    mc.getBlockRenderer().getModelRenderer().renderModel(
      pose.last(),
      buffers.getBuffer(RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS)),
      Blocks.AIR.defaultBlockState(),
      mc.getModelManager().getModel(ModelResourceLocation.standalone(id)),
      1.0f, 1.0f, 1.0f, light, OverlayTexture.NO_OVERLAY);
    pose.popPose();
  }

  /** Body, lid posed relative to the body, and the flame while it burns. */
  public static void render(PoseStack pose, MultiBufferSource buffers, int light, double ticks) {
    pose.pushPose();
    pose.mulPose(Axis.YP.rotationDegrees(0.0F));
    part(BODY, pose, buffers, light);

    CigarAnimationRig.Frame frame = CigarAnimationRig.frame(ticks, true);

    pose.pushPose();
    // The copy matters because JOML's invert changes the matrix in place and would otherwise
    // overwrite frame.body. The body is already at the current pose, so the lid needs body⁻¹·lid
    // rather than lid alone.
    CigarFirstPerson.apply(pose, new Matrix4f(frame.body).invert().mul(frame.lid));
    part(LID, pose, buffers, light);
    pose.popPose();

    if (CigarLighting.flame(ticks)) {
      part(FLAME, pose, buffers, 15728880); // full brightness
    }
    pose.popPose();
  }

  /**
   * Body and flame under the frame's body transform, then the lid under its
   * own transform.
   */
  public static void renderAuthored(PoseStack pose, MultiBufferSource buffers, int light, double ticks,
      CigarAnimationRig.Frame frame) {
    pose.pushPose();
    CigarFirstPerson.apply(pose, frame.body);
    part(BODY, pose, buffers, light);
    // The flame shares the body transform so it moves with the body. The lid is posed separately
    // after that transform is popped.
    if (CigarLighting.flame(ticks)) {
      part(FLAME, pose, buffers, 15728880); // full brightness
    }
    pose.popPose();
    pose.pushPose();
    CigarFirstPerson.apply(pose, frame.lid);
    part(LID, pose, buffers, light);
    pose.popPose();
  }
}
