/*
 * Draws a viewed player's own skinned model inside a trash can block, posed from TrashHidePose,
 * lowered by a concealment depth and clipped polygon by polygon against planes built from the
 * can's bounds. render builds a rig matrix (yaw, 1/16 scale, offset) that matches the pose stack
 * transforms, plus its inverse, and uses it to turn can-space boxes into clip plane sets for the
 * body, arms and head. It then walks the TrashHideRigData boxes, replacing arm, leg and body
 * transforms once the grip pose is engaged, and sends each box to cube. palms keeps per-player
 * grip state in a static map keyed by UUID, so palm targets blend smoothly when the gripped side
 * switches; clear drops that state.
 */
package com.d3.horrorblocks.trashloot;

import com.d3.horrorblocks.largetrash.LargeTrashBlock;
import com.d3.horrorblocks.largetrash.LargeTrashEntity;
import com.d3.horrorblocks.trash.TrashBlock;
import com.d3.horrorblocks.trash.TrashEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

// Renders a player hiding in a trash can with their own skin, posed and clipped
// against the can's bounds in the can's frame.
public final class TrashHideRig {

    // Grip state per viewed player; palm points are blended over 0.28 s when the gripped side changes.
    private static final class Grip {
        /**
         * Side the palms currently target; a different side from palms triggers a new blend.
         */
        int side;
        double changed;  // time of the last side switch, for the blend
        double lastSeen; // time of the last render
        BlockPos base;   // can position this grip belongs to
        Vector3f[] from; // blend start points
        Vector3f[] last; // last blended output, the one that is displayed

        Grip(int side, Vector3f[] from, double lastSeen, BlockPos base) {
            this.side = side;
            this.from = from;
            last = from;
            // The first render then sees a blend ratio of 0.3 / 0.28, about 1.07, past the end of
            // the 0.28 s window.
            changed = lastSeen - 0.3; // a new grip appears fully blended
            this.lastSeen = lastSeen;
            this.base = base;
        }
    }

    /**
     * Entries are never removed one by one; a stale entry is replaced when palms finds it fresh,
     * and the whole map is emptied by clear or a level change.
     */
    private static final Map<UUID, Grip> GRIP = new HashMap<>();

    /**
     * Compared by identity, so any new level instance resets every grip.
     */
    private static Object currentLevel;

    public static void clear() {
        currentLevel = null;
        GRIP.clear();
    }

    // Palm points for the grip; the grip restarts when the level or can changes or after 0.5 s unseen.
    private static Vector3f[] palms(AbstractClientPlayer viewed, int side, Vec3 center, BlockPos base,
            double[] bounds, boolean horiz, boolean large, double dyaw, double time) {
        // Grips from a previous level would refer to can positions that no longer apply, so they
        // are all dropped.
        if (currentLevel != viewed.level()) { currentLevel = viewed.level(); GRIP.clear(); }
        Grip g = GRIP.get(viewed.getUUID());
        // For example, last seen at 10.0 s and rendered again at 10.6 s, the 0.6 s gap exceeds 0.5
        // and the grip restarts.
        boolean fresh = g == null || !g.base.equals(base) || time - g.lastSeen > 0.5;
        // A continuing grip passes its stored side as the previous choice, so the side decision
        // depends on history; a fresh one starts from the caller's side.
        int pick = fresh ? side : g.side;
        int want = large
                ? TrashHideGrip.largeSide(side, dyaw, pick, center.x, center.z, bounds, horiz)
                : TrashHideGrip.turnSide(side, dyaw, pick);
        // Index 1 holds the left palm and index 0 the right, matching hands[leftBone ? 1 : 0] in
        // render.
        Vector3f[] now = new Vector3f[2];
        for (int i = 0; i < 2; i++) {
            double[] p = TrashHideGrip.palm(want, i == 1, center.x, center.z, base.getY(), bounds);
            now[i] = new Vector3f((float) p[0], (float) p[1], (float) p[2]);
        }
        // A fresh grip stores the targets as both start and display points with side equal to
        // want, so no blend starts below.
        if (fresh) {
            g = new Grip(want, now, time, base);
            GRIP.put(viewed.getUUID(), g);
        }
        g.lastSeen = time;
        if (g.side != want) {
            // blend starts from the last displayed hands, not from the target
            g.from = new Vector3f[] { new Vector3f(g.last[0]), new Vector3f(g.last[1]) };
            g.side = want;
            g.changed = time;
        }
        // For example, 0.14 s after a switch the ratio is 0.5, and the eased value of that weights
        // the lerp from the old hands to the new targets.
        float eased = (float) TrashHideData.ease((time - g.changed) / 0.28);
        g.last = new Vector3f[] { new Vector3f(g.from[0]).lerp(now[0], eased), new Vector3f(g.from[1]).lerp(now[1], eased) };
        return g.last;
    }

    /**
     * Draws the player for one frame: it computes pose, lift, swing and surface depth, builds clip
     * planes in the rig frame, then emits every skin box and, unless suppressHead, the head and
     * hat.
     */
    public static void render(AbstractClientPlayer viewed, PoseStack stack, MultiBufferSource src, int light,
            int side, double age, boolean suppressHead, BlockPos pos, Vec3 center,
            float tick) {
        // the gripping pose starts once the pose time reaches 1.125
        boolean engaged = TrashHideData.poseTime(age) >= 1.125;
        Matrix4f[] bones = TrashHidePose.bones(age);
        // Lift is applied only in the gripping pose; before that the model sits at the rig origin
        // height.
        float lift = engaged ? TrashHidePose.floorLift(bones) : 0;
        BlockState state = viewed.level().getBlockState(pos);
        boolean wide = state.getBlock() instanceof LargeTrashBlock;
        double swing = 0;
        BlockEntity at = viewed.level().getBlockEntity(pos);
        if (engaged && at instanceof TrashStorage hidden) {
            // Swing is the yaw difference between the player's current view and the yaw stored for
            // their pose, so the body turns with the view.
            swing = TrashHideGrip.deltaYaw(viewed.getViewYRot(tick), hidden.poseYaw(viewed.getId()));
        }
        double peek = at instanceof TrashStorage hidden
                ? hidden.peekAmount(viewed.getId(), tick) : 0;
        // Without a TrashStorage block entity, closing falls back to the overall pose age.
        double closing = at instanceof TrashStorage hidden ? hidden.closingPoseSeconds(viewed.getId(), tick) : age;
        // Surface is in pixels: a conceal value of 1 sinks the model 4 pixels, and the checks
        // against 3.99 below treat that as fully hidden.
        float surface = (float) (4.0 * TrashHideData.conceal(closing, peek));
        // For example, a geometry yaw of 90 while engaged with no swing gives 180 - 90 + 180 = 270
        // degrees.
        float yaw = (float) (180.0 - TrashHideGeometry.yaw(side) + (engaged ? 180 : 0) - swing);

        // Must apply the same rotate, scale and translate as the pose stack below, or the clip
        // planes would not line up with the drawn geometry.
        Matrix4f rig = new Matrix4f()
                .rotateY((float) Math.toRadians(yaw))
                .scale(1f / 16f)
                .translate(0, lift - surface, 17);
        // Inverse used to bring world-space palm targets and directions into the rig frame.
        Matrix4f back = new Matrix4f(rig).invert();

        Direction facing = state.getValue(wide ? LargeTrashBlock.FACING
                : TrashBlock.FACING);
        // Pixel box inside the can, 13 or 29 pixels wide on the long axis for small or large cans,
        // passed through LargeTrashBlock.bounds with the facing.
        double[] clipBox = LargeTrashBlock.bounds(pos, facing,
                new double[]{3.0, 2.0, 3.0, wide ? 29.0 : 13.0, 21.0, 13.0});
        Vector3f[] hands = engaged ? palms(viewed, side, center, pos, clipBox,
                LargeTrashBlock.width(facing).getStepX() != 0,
                wide, swing, ((double) viewed.level().getGameTime() + tick) / 20.0) : null;
        double[] opening = clipBox.clone();
        // Raises the top by 1/128 pixel so faces lying exactly at the rim are not cut.
        opening[4] += 0.0078125;
        Vector3f origin = new Vector3f((float) center.x, pos.getY(), (float) center.z);
        List<float[]> body = TrashHideClip.box(rig, origin, opening);
        // wider mask for the arms, unbounded in height
        List<float[]> hand = TrashHideClip.box(rig, origin,
                LargeTrashBlock.bounds(pos, facing, new double[]{1.0, -1000.0, 1.0, wide ? 31.0 : 15.0, 1000.0, 15.0}));
        // slightly enlarged box, stretched in height, for the head
        double[] headBox = clipBox.clone();
        // Grows the box by 0.002 on each horizontal side so head faces flush with the walls
        // survive clipping, and the next line extends it 5 pixels up and down.
        headBox[0] -= 0.002; headBox[2] -= 0.002; headBox[3] += 0.002; headBox[5] += 0.002;
        headBox[1] -= 5; headBox[4] += 5;
        List<float[]> lid = TrashHideClip.box(rig, origin, headBox);
        BlockEntity at2 = viewed.level().getBlockEntity(pos);
        float progress = at2 instanceof TrashEntity te ? te.progress(tick)
                : at2 instanceof LargeTrashEntity le ? le.progress(tick) : 0f;
        int turn = TrashBlock.turn(facing);
        List<float[]> lidPlanes = new ArrayList<>();
        // while the lid is not yet open far enough, it also clips the player
        if (progress * 162.5 < 85.0) {
            float[] cut = TrashHideClip.lidPlane(rig, center.x - pos.getX(),
                    center.z - pos.getZ(), turn, progress);
            // The lid plane joins both head plane sets: the full box for a sunk head and the
            // lid-only set otherwise.
            lid.add(cut); lidPlanes.add(cut);
        }

        Matrix4f parent = TrashHidePose.absolute(bones[1], 1);
        Matrix4f torso = engaged ? TrashHidePose.torso(parent, lift) : parent;
        // Offset of the lower back point caused by the torso adjustment, used as the target the
        // legs bend toward.
        Vector3f lowerBack = torso.transformPosition(new Vector3f(0, 24, 0))
                .sub(parent.transformPosition(new Vector3f(0, 24, 0)));
        // after the closing animation, the arms are held at a fixed pose time
        double armTime = closing >= TrashHideData.LENGTH ? 1.4324985000000001 : closing;
        Matrix4f[] armBones = engaged ? TrashHidePose.bones(armTime) : bones;

        // Pushed and popped in try/finally so the stack is restored even if drawing throws.
        stack.pushPose();
        try {
            stack.mulPose(Axis.YP.rotationDegrees(yaw));
            stack.scale(1f/16f, 1f/16f, 1f/16f);
            stack.translate(0, lift - surface, 17);
            // One buffer serves every box; the no-cull cutout type draws back faces, so box
            // interiors show where clipping opens them.
            VertexConsumer v = src.getBuffer(RenderType.entityCutoutNoCull(viewed.getSkin().texture()));
            boolean slim = viewed.getSkin().model() == PlayerSkin.Model.SLIM;

            for (int i = 0; i < TrashHideRigData.BOXES.length; i++) {
                int b = TrashHideRigData.BONES[i];
                String name = TrashHideRigData.NAMES[b];
                boolean arm = name.contains("Arm");
                boolean leftBone = name.startsWith("Left");
                boolean leg = name.contains("Leg");
                // With suppressHead only the arms are drawn; the body and legs are skipped too.
                if (suppressHead && !arm) continue;
                // overlay layers follow the player's skin customization
                if (TrashHideRigData.OVERLAY[i] && !viewed.isModelPartShown(arm
                        ? (leftBone ? PlayerModelPart.LEFT_SLEEVE : PlayerModelPart.RIGHT_SLEEVE)
                        : leg ? (leftBone ? PlayerModelPart.LEFT_PANTS_LEG : PlayerModelPart.RIGHT_PANTS_LEG)
                        : PlayerModelPart.JACKET)) continue;
                Matrix4f absolute = TrashHidePose.absolute(bones[b], b);
                if (arm) {
                    if (engaged) {
                        Matrix4f armAbove = TrashHidePose.absolute(armBones[b], b);
                        // palm target in the rig frame, lowered with the surface
                        Vector3f picked = new Vector3f(hands[leftBone ? 1 : 0])
                                .add(0, -surface / 16f, 0)
                                .sub((float) center.x, pos.getY(), (float) center.z);
                        back.transformPosition(picked);
                        // horizontal direction towards the middle of both palms
                        Vector3f axis = new Vector3f(hands[0]).add(hands[1]).mul(0.5f)
                                .sub((float) center.x, pos.getY(), (float) center.z);
                        // Height is zeroed so the angle below is a pure heading.
                        axis.y = 0;
                        back.transformDirection(axis);
                        float angle = (float) Math.atan2(-axis.x, -axis.z);
                        // Only the left hand follows the lid, and only while the closing animation
                        // runs and storage data exists.
                        if (leftBone && closing < TrashHideData.LENGTH && at instanceof TrashStorage hidden)
                            picked = TrashHidePose.closingHand(picked, torso, rig, back,
                                    center.x - pos.getX(), center.z - pos.getZ(), turn, wide,
                                    hidden.hideLid(tick), armTime);
                        Matrix4f grip = TrashHidePose.rimArm(armAbove, leftBone, picked, angle);
                        float blend = (float) (1 - TrashHideData.conceal(closing, peek));
                        // When the head is suppressed after closing, the arm just drops 12 * (1 -
                        // blend) pixels, for example 9 pixels at blend 0.25; otherwise it blends
                        // between the torso and the grip pose.
                        absolute = suppressHead && closing >= TrashHideData.LENGTH
                                ? new Matrix4f().translate(0, -12f * (1 - blend), 0).mul(grip)
                                : TrashHidePose.blendArm(torso, grip, blend);
                    }
                } else if (leg && engaged) {
                    // The leg is solved toward a target lowered by surface and the result is
                    // shifted back up by the same amount.
                    absolute = new Matrix4f()
                            .translate(0, surface, 0)
                            .mul(TrashHidePose.leg(absolute, leftBone,
                                    new Vector3f(lowerBack).sub(0, surface, 0)));
                }
                else if (name.equals("Body")) absolute = torso;
                // Unengaged boxes are not clipped; engaged arms use the body planes once fully
                // sunk and the wider hand mask otherwise, and get the hand flag while the head is
                // suppressed or surface is under 2.
                cube(stack, v, absolute, TrashHideRigData.BOXES[i], TrashHideRigData.UV[i], light,
                        engaged
                                ? (arm ? (surface > 3.99f ? body : hand) : body)
                        : List.of(),
                        arm && engaged && (suppressHead || surface < 2f), leftBone, TrashHideRigData.OVERLAY[i], slim, arm);
            }

            if (!suppressHead) {
                Matrix4f head = TrashHidePose.head(torso, lift);
                // UV rectangles in pixels on the 64-pixel skin, one row per face in cube's face
                // order.
                double[][] U = {
                        {8, 8, 16, 16},
                        {0, 8, 8, 16},
                        {24, 8, 32, 16},
                        {16, 8, 24, 16},
                        {16,8,8,0}, {24,0,16,8}
                };
                cube(stack, v, head, new double[]{-4, 24, -4, 4, 32, 4, 0}, U, light,
                        surface > 3.99f ? lid : lidPlanes, false, false, false, false, false);
                if (viewed.isModelPartShown(PlayerModelPart.HAT)) { // hat layer: same UVs shifted by u+32
                    double[][] V = new double[6][4];
                    for (int j=0;j<6;j++) for (int k=0;k<4;k++) V[j][k]=U[j][k]+(k%2==0?32:0);
                    // Inflate 0.5 puts the hat half a pixel outside the head on every side.
                    cube(stack, v, head, new double[]{-4, 24, -4, 4, 32, 4, 0.5}, V, light,
                            surface > 3.99f ? lid : lidPlanes, false, false, false, false, false);
                }
            }
        } finally {
            stack.popPose();
        }
    }

    // One box (min xyz, max xyz, inflate) transformed by `box`, textured from the skin atlas
    // and clipped against the given planes
    private static void cube(PoseStack stack, VertexConsumer v, Matrix4f box, double[] b, double[][] uv,
                             int light, List<float[]> planes, boolean hand, boolean leftArm, boolean overlay,
                             boolean slim, boolean arm) {
        // b[6] inflates the box on every side, for example the hat spans -4.5 to 4.5 in x.
        float x0 = (float) (b[0] - b[6]), y0 = (float) (b[1] - b[6]), z0 = (float) (b[2] - b[6]);
        float x1 = (float) (b[3] + b[6]), y1 = (float) (b[4] + b[6]), z1 = (float) (b[5] + b[6]);
        float[][][] faces = {
                {{x1,y1,z0},{x1,y0,z0},{x0,y0,z0},{x0,y1,z0}}, // -Z
                {{x1,y1,z1},{x1,y0,z1},{x1,y0,z0},{x1,y1,z0}}, // +X
                {{x0,y1,z1},{x0,y0,z1},{x1,y0,z1},{x1,y1,z1}}, // +Z
                {{x0,y1,z0},{x0,y0,z0},{x0,y0,z1},{x0,y1,z1}}, // -X
                {{x0,y1,z0},{x0,y1,z1},{x1,y1,z1},{x1,y1,z0}}, // +Y
                {{x0,y0,z1},{x0,y0,z0},{x1,y0,z0},{x1,y0,z1}}  // -Y
        };
        // Normal matrix of the stack pose combined with the box transform, so lighting follows the
        // posed box.
        Matrix3f normalMatrix = new Matrix4f(stack.last().pose()).mul(box).normal(new Matrix3f());
        for (int f = 0; f < 6; f++) {
            float[][] q = faces[f];
            // Face normal from the first two edges of the quad, then carried into view space.
            Vector3f normal = new Vector3f(q[1]).sub(new Vector3f(q[0]))
                    .cross(new Vector3f(q[2]).sub(new Vector3f(q[0]))).normalize();
            normalMatrix.transform(normal).normalize();
            List<TrashHideClip.V> poly = new ArrayList<>();
            for (int k = 0; k < 4; k++) {
                // Corners 0 and 1 take u from column 0 and corners 2 and 3 from column 2; corners
                // 0 and 3 take v from column 1; dividing by 64 maps pixels onto the skin texture.
                float[] tex = {(float) uv[f][k < 2 ? 0 : 2] / 64f, (float) uv[f][k == 0 || k == 3 ? 1 : 3] / 64f};
                if (arm) {
                    // Arm UVs are computed from the uninflated coordinates, chosen by matching
                    // each corner against the inflated bounds.
                    float ax = q[k][0] == x0 ? (float) b[0] : (float) b[3];
                    float ay = q[k][1] == y0 ? (float) b[1] : (float) b[4];
                    float az = q[k][2] == z0 ? (float) b[2] : (float) b[5];
                    tex = TrashHidePose.armUV(leftArm, slim, overlay, hand, f, ax, ay, az);
                }
                // Only the box transform is applied here; the stack pose is applied at addVertex,
                // so clip planes live in the rig frame.
                poly.add(new TrashHideClip.V(box.transformPosition(new Vector3f(q[k])), tex[0], tex[1]));
            }
            // Each plane clips the polygon in turn; a polygon clipped away entirely yields no
            // triangles below.
            for (float[] plane : planes) poly = TrashHideClip.clip(poly, plane);
            // fan triangulation
            for (int k = 1; k < poly.size() - 1; k++) {
                // Each fan triangle is sent as a quad with its last vertex repeated, as the entity
                // buffer takes four vertices per primitive; a clipped pentagon gives three such
                // quads.
                for (TrashHideClip.V p : new TrashHideClip.V[]{poly.get(0), poly.get(k), poly.get(k + 1), poly.get(k + 1)}) {
                    v.addVertex(stack.last().pose(), p.p().x, p.p().y, p.p().z)
                            .setColor(1f, 1f, 1f, 1f)
                            .setUv(p.u(), p.v())
                            .setOverlay(OverlayTexture.NO_OVERLAY)
                            .setLight(light)
                            .setNormal(normal.x, normal.y, normal.z);
                }
            }
        }
    }

}
