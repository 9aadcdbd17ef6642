/*
 * Builds animated skeleton poses and fits arms, legs, torso and head onto target points with JOML
 * matrices. bones samples every bone's position, rotation and scale tracks at a time and
 * multiplies each local matrix onto its parent's. absolute, floorLift and the section helpers then
 * read points through those matrices. Most helpers share one construction: carry a start point
 * onto an anchor, stretch along the segment, rotate onto the target direction, and leave an end
 * point on the target. armUV maps arm vertices into a 64-pixel texture through the ARM_UV table,
 * which is built once.
 */
package com.d3.horrorblocks.trashloot;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class TrashHidePose {
    /** Vertices above y=18 follow the upper transform, below it the hand; exactly at 18 they blend halfway. */
    public static Vector3f armVertex(Matrix4f upper, Matrix4f hand, Vector3f vertex) {
        // The 1e-4 tolerance lets near-18 vertices blend too. Copies are passed because JOML's
        // transformPosition overwrites its argument.
        if (Math.abs(vertex.y - 18f) < 1e-4f) {
            return upper.transformPosition(new Vector3f(vertex)).lerp(hand.transformPosition(new Vector3f(vertex)), .5f);
        }
        return (vertex.y > 18f ? upper : hand).transformPosition(new Vector3f(vertex));
    }
    /** Moves the arm's (±6, 12, 0) joint onto the authored point and turns it about Y. */
    public static Matrix4f authoredArm(Matrix4f withElbow, boolean left, Vector3f authored, float leftTurn) {
        Vector3f current = withElbow.transformPosition(new Vector3f(left ? -6f : 6f, 12f, 0f));
        // Applied right to left: withElbow, then the joint moved to the origin, the Y turn, and
        // the move to authored, so the joint lands exactly on authored.
        return new Matrix4f().translate(authored).rotateY(leftTurn).translate(-current.x, -current.y, -current.z).mul(withElbow);
    }
    /** Moves the rim's (±6, 24, -2) point onto the authored point, turned half a revolution further about Y. */
    public static Matrix4f rimArm(Matrix4f rim, boolean left, Vector3f authored, float leftTurn) {
        Vector3f current = rim.transformPosition(new Vector3f(left ? -6f : 6f, 24f, -2f));
        return new Matrix4f().translate(authored).rotateY(leftTurn + (float)Math.PI).translate(-current.x, -current.y, -current.z).mul(rim);
    }
    /** Interpolates translation, rotation and scale between two transforms (t clamped to 0..1). */
    public static Matrix4f blendArm(Matrix4f a, Matrix4f b, float t) {
        // Out-of-range t is clamped, so t=1.5 returns b's translation, rotation and scale.
        float k = Math.max(0f, Math.min(1f, t));
        Vector3f tr = a.getTranslation(new Vector3f()).lerp(b.getTranslation(new Vector3f()), k);
        Vector3f sc = a.getScale(new Vector3f()).lerp(b.getScale(new Vector3f()), k);
        Quaternionf ru = a.getUnnormalizedRotation(new Quaternionf()).normalize();
        Quaternionf rv = b.getUnnormalizedRotation(new Quaternionf()).normalize();
        // Only translation, rotation and scale are recombined, so any shear in a or b is dropped.
        return new Matrix4f().translationRotateScale(tr, ru.slerp(rv, k), sc);
    }
    /**
     * Indexed by mask (slim 4, left 2, second 1). Each entry holds six {u0, v0, u1, v1} pixel
     * rectangles, one per face index.
     */
    private static final float[][][] ARM_UV = createArmUV();

    private static float[][][] createArmUV() {
        float[][][] result = new float[8][][];
        for (int mask = 0; mask < 8; mask++) {
            boolean slim = (mask & 4) != 0, left = (mask & 2) != 0, second = (mask & 1) != 0;
            // For mask 0 (wide, right, first), u=40, v=16 and width=4, so face 0 is {44, 20, 48,
            // 32}.
            int u = left ? (second ? 48 : 32) : 40, v = left ? 48 : second ? 32 : 16, width = slim ? 3 : 4;
            // Faces 4 and 5 list some corners in reverse, so interpolation runs backwards along
            // those axes.
            result[mask] = new float[][] {
                { u + 4, v + 4, u + 4 + width, v + 16 }, { u, v + 4, u + 4, v + 16 },
                { u + 8 + width, v + 4, u + 8 + 2 * width, v + 16 }, { u + 4 + width, v + 4, u + 8 + width, v + 16 },
                { u + 4 + width, v + 4, u + 4, v }, { u + 4 + 2 * width, v, u + 4 + width, v + 4 }
            };
        }
        return result;
    }
    /** UV covering the corresponding side of one 4x12x4 author-space arm cuboid. */
    public static float[] armUV(boolean left, boolean slim, int side, float fittedX, float y, float fittedZ) {
        // Always uses the first layer with flipping on.
        return armUV(left, slim, false, true, side, fittedX, y, fittedZ);
    }
    public static float[] armUV(boolean left, boolean slim, boolean second, boolean flipped, int side, float fittedX, float y, float fittedZ) {
        // Flipping swaps faces 0 and 2 and faces 4 and 5; faces 1 and 3 stay.
        int face = !flipped ? side : side == 0 ? 2 : side == 2 ? 0 : side == 4 ? 5 : side == 5 ? 4 : side;
        // Flipping mirrors y about 18 and negates z; x is kept.
        float localX = fittedX, localY = flipped ? 36f - y : y, localZ = flipped ? -fittedZ : fittedZ;
        float start = left ? -8f : 4f;
        // s spans 0..1 across the arm's 4-unit width, starting at start (left -8, right 4). For
        // example, right arm, face 2, x=6 gives s=0.5.
        float s = face == 0 ? (start + 4f - localX) / 4f : face == 1 ? (2f - localZ) / 4f
                : face == 2 ? (localX - start) / 4f : face == 3 ? (localZ + 2f) / 4f
                        : (localX - start) / 4f;
        // On the sides, t runs from y=24 down to y=12. On faces 4 and 5 it follows z over -2..2.
        float t = face < 4 ? (24f - localY) / 12f : face == 4 ? (localZ + 2f) / 4f : (2f - localZ) / 4f;
        float[] r = ARM_UV[(slim ? 4 : 0) | (left ? 2 : 0) | (second ? 1 : 0)][face];
        // Mask 0, face 0, s=t=0.5 gives ((44+2)/64, (20+6)/64) = (0.71875, 0.40625).
        return new float[] { (r[0] + (r[2] - r[0]) * s) / 64f, (r[1] + (r[3] - r[1]) * t) / 64f };
    }

    public static Matrix4f[] bones(double time) {
        Matrix4f[] model = new Matrix4f[TrashHideRigData.NAMES.length];
        // Bones are processed in index order, so each parent index must be below its child's
        // index, or model[parent] is still null.
        for (int i = 0; i < model.length; i++) {
            int parent = TrashHideRigData.PARENTS[i];
            double[] o = TrashHideRigData.ORIGINS[i];
            double[] po = parent < 0 ? new double[] { 0, 0, 0 } : TrashHideRigData.ORIGINS[parent];
            double[][][] track = TrashHideRigData.TRACKS[i];
            // track[0], track[1] and track[2] hold position, rotation in degrees and scale.
            double[] pos = TrashHideData.sample(track[0], time);
            double[] rot = TrashHideData.sample(track[1], time);
            double[] scale = TrashHideData.sample(track[2], time);
            // The local matrix maps coordinates relative to this bone's origin into its parent's
            // origin-relative frame. That is why absolute later subtracts the origin.
            Matrix4f local = new Matrix4f()
                .translate((float)(o[0] - po[0] + pos[0]), (float)(o[1] - po[1] + pos[1]), (float)(o[2] - po[2] + pos[2]))
                .rotateXYZ((float)Math.toRadians(rot[0]), (float)Math.toRadians(rot[1]), (float)Math.toRadians(rot[2]))
                .scale((float)scale[0], (float)scale[1], (float)scale[2]);
            model[i] = parent < 0 ? local : new Matrix4f(model[parent]).mul(local);
        }
        return model;
    }

    public static Matrix4f absolute(Matrix4f pose, int bone) {
        double[] o = TrashHideRigData.ORIGINS[bone];
        // Points in authored coordinates can then go straight through the pose.
        return new Matrix4f(pose).translate((float)-o[0], (float)-o[1], (float)-o[2]);
    }

    public static float floorLift(Matrix4f[] bones) {
        float lowest = Float.MAX_VALUE;
        for (int i = 0; i < TrashHideRigData.BOXES.length; i++) {
            int bone = TrashHideRigData.BONES[i];
            // Only boxes on bones whose name contains "Leg" count.
            if (!TrashHideRigData.NAMES[bone].contains("Leg")) continue;
            double[] b = TrashHideRigData.BOXES[i];
            Matrix4f pose = absolute(bones[bone], bone);
            // The three bits of c pick the min (indices 0-2) or max (indices 3-5) of each axis.
            // b[6] pushes each face outward.
            for (int c = 0; c < 8; c++) {
                Vector3f p = pose.transformPosition(new Vector3f(
                    (float)(b[(c & 1) == 0 ? 0 : 3] + ((c & 1) == 0 ? -b[6] : b[6])),
                    (float)(b[(c & 2) == 0 ? 1 : 4] + ((c & 2) == 0 ? -b[6] : b[6])),
                    (float)(b[(c & 4) == 0 ? 2 : 5] + ((c & 4) == 0 ? -b[6] : b[6]))));
                lowest = Math.min(lowest, p.y);
            }
        }
        // A lowest point of -0.5 gives a lift of 2.5. With no leg boxes, lowest stays
        // Float.MAX_VALUE and the result is hugely negative.
        return 2f - lowest;
    }

    /** Proportional forearm along the authored hand-panel direction. */
    public static Matrix4f arm(Matrix4f bone, Matrix4f hand, boolean left, float lift, boolean forward) {
        // The tip target sits lower as lift grows and reaches further forward (z -23 instead of
        // -11) when forward is set.
        return armTo(bone, hand, left, forward, new Vector3f(left ? -3.15f : 3.15f, 21f - lift, forward ? -23f : -11f));
    }

    /** Proportional forearm toward an absolute target. */
    public static Matrix4f armTo(Matrix4f bone, Matrix4f hand, boolean left, boolean forward, Vector3f tip) {
        float p = left ? -6f : 6f;
        Vector3f elbow = bone.transformPosition(new Vector3f(p, 22f, 0f));
        Vector3f wrist = bone.transformPosition(new Vector3f(p, 12f, 0f));
        // Without forward, the forearm stays anchored at its own elbow.
        Vector3f panel = forward ? hand.transformPosition(new Vector3f(left ? -4f : 4f, 22f, 0f)) : new Vector3f(elbow);
        Vector3f authored = new Vector3f(wrist).sub(elbow);
        Vector3f target = new Vector3f(tip).sub(panel);
        // Both vectors are normalized only after the length ratio is taken.
        float amount = target.length() / authored.length(); authored.normalize(); target.normalize();
        Quaternionf rotation = new Quaternionf().rotationTo(authored, target);
        float g = amount - 1;
        // This is I + g·d·dᵀ: it scales by amount along d and leaves perpendicular directions
        // unchanged. For d=(0,-1,0) and amount 1.5, m11 is 1.5.
        Matrix4f scale = new Matrix4f().m00(1 + g * authored.x * authored.x).m01(g * authored.y * authored.x).m02(g * authored.z * authored.x)
                .m10(g * authored.x * authored.y).m11(1 + g * authored.y * authored.y).m12(g * authored.z * authored.y)
                .m20(g * authored.x * authored.z).m21(g * authored.y * authored.z).m22(1 + g * authored.z * authored.z);
        // The elbow lands on panel. The wrist, stretched to |target| and turned onto it, lands
        // exactly on tip.
        return new Matrix4f().translate(panel).rotate(rotation).mul(scale).translate(-elbow.x, -elbow.y, -elbow.z).mul(bone);
    }

    public static Vector3f elbow(Vector3f shoulder, Vector3f hand, float upper, float lower, boolean left) {
        Vector3f line = new Vector3f(hand).sub(shoulder); float d = line.length(); line.div(d);
        // Reach is clamped 0.01 inside the lengths a triangle allows, so the square root below has
        // a non-negative argument. The elbow is placed for the clamped reach, not for d.
        float reach = Math.min(upper + lower - .01f, Math.max(Math.abs(upper - lower) + .01f, d));
        // Law of cosines: x is the elbow's distance along the line. With upper 4, lower 6 and d 8,
        // x=2.75 and y≈2.905.
        float x = (upper * upper - lower * lower + reach * reach) / (2 * reach);
        float y = (float)Math.sqrt(Math.max(0f, upper * upper - x * x));
        Vector3f side = new Vector3f(left ? -.35f : .35f, -1f, 0f);
        // The bend hint (±.35, -1, 0) is made perpendicular to the line. If it is parallel, the Z
        // axis minus its along-line part is used instead.
        side.sub(new Vector3f(line).mul(side.dot(line)));
        if (side.lengthSquared() < 1e-5f) side.set(0f, 0f, 1f).sub(new Vector3f(line).mul(line.z));
        side.normalize();
        return new Vector3f(shoulder).add(new Vector3f(line).mul(x)).add(side.mul(y));
    }

    /** Two-bone arm pose: solves the elbow, then returns the upper or lower section's transform. */
    public static Matrix4f bentArm(Matrix4f upper, Matrix4f lower, boolean left, Vector3f rawHand, boolean lowerSection) {
        float p = left ? -6f : 6f;
        Vector3f shoulder = upper.transformPosition(new Vector3f(p, 22f, 0f));
        Vector3f elbow = upper.transformPosition(new Vector3f(p, 18f, 0f));
        Vector3f authoredHand = upper.transformPosition(new Vector3f(p, 12f, 0f));
        // The lower matrix only supplies this sleeve anchor; both returned sections are built on
        // upper.
        Vector3f sleeve = lower.transformPosition(new Vector3f(left ? -4f : 4f, 22f, 0f));
        Vector3f hand = new Vector3f(rawHand);
        float upLen = shoulder.distance(elbow), loLen = elbow.distance(authoredHand);
        float reach = upLen + loLen - .01f;
        Vector3f f = new Vector3f(hand).sub(sleeve);
        // The hand is pulled toward the sleeve until it is 0.01 inside full reach.
        if (f.length() > reach) hand.set(sleeve).add(f.normalize().mul(reach));
        Vector3f joint = elbow(sleeve, hand, upLen, loLen, left);
        // The lower section maps the authored elbow-to-hand segment onto joint-to-hand. The upper
        // maps shoulder-to-elbow onto sleeve-to-joint.
        return lowerSection ? segment(upper, elbow, authoredHand, joint, hand)
            : segment(upper, shoulder, elbow, sleeve, joint);
    }

    private static Matrix4f segment(Matrix4f bone, Vector3f a, Vector3f b, Vector3f aa, Vector3f bb) {
        Vector3f old = new Vector3f(b).sub(a), want = new Vector3f(bb).sub(aa);
        float amount = want.length() / old.length(); old.normalize(); want.normalize();
        float g = amount - 1;
        Matrix4f scale = new Matrix4f().m00(1 + g * old.x * old.x).m01(g * old.y * old.x).m02(g * old.z * old.x)
        .m10(g * old.x * old.y).m11(1 + g * old.y * old.y).m12(g * old.z * old.y)
        .m20(g * old.x * old.z).m21(g * old.y * old.z).m22(1 + g * old.z * old.z);
        // Same stretch-and-turn as armTo: a lands on aa and b lands on bb.
        return new Matrix4f().translate(aa).rotate(new Quaternionf().rotationTo(old, want)).mul(scale).translate(-a.x, -a.y, -a.z).mul(bone);
    }

    /** Closing progress (0..1) derived from the X rotation of bone 4. */
    public static float closingWeight(double time) {
        // An X rotation of 70.76 gives 0, -16.62 gives 1, and 27.07 gives 0.5.
        return (float)Math.max(0d, Math.min(1d, (70.76d - TrashHideData.sample(TrashHideRigData.TRACKS[4][1], time)[0]) / 87.38000000000001d));
    }

    /** Within the closing window, pulls the hand tip toward a clamped target in pixel space, weighted by closing progress. */
    public static Vector3f closingHand(Vector3f tip, Matrix4f upper, Matrix4f lower, Matrix4f hand,
            double offsetX, double offsetZ, int turns, boolean large, float lid, double time) {
        // Outside the open window, the caller's tip instance is returned unchanged.
        if (TrashHideData.poseTime(time) <= 1.16667d || TrashHideData.poseTime(time) >= 1.33333d) return tip;
        float close = closingWeight(time);
        if (close <= 0f) return tip;
        Vector3f sleeve = upper.transformPosition(new Vector3f(-4f, 22f, 0f));
        Vector3f fingers = lower.transformPosition(sleeve);
        // Converts to pixels and adds the block offset.
        double px = fingers.x * 16f + 16d * offsetX;
        double py = fingers.z * 16f + 16d * offsetZ;
        // Each turn maps (px, py) to (py, 16-px) inside a 16-pixel cell. The loop below applies
        // the inverse.
        for (int i = 0; i < turns; i++) { double v = py; py = 16d - px; px = v; }
        // lid becomes an angle of lid×162.5 degrees.
        double angle = Math.toRadians(lid * 162.5d), cos = Math.cos(angle), sin = Math.sin(angle);
        // g is the fingers' distance from the hinge at (21, 1) along the lid direction, clamped to
        // 5..12 pixels.
        double g = Math.max(5d, Math.min(12d, (fingers.y * 16f - 21f) * sin + (py - 1d) * cos));
        px = Math.max(2d, Math.min(large ? 30d : 14d, px));
        // The point is rebuilt g pixels along the lid direction, offset 1.1 pixels across it.
        py = 21d + sin * g - 1.1d * cos;
        double pz = 1d + cos * g + 1.1d * sin;
        for (int i = 0; i < turns; i++) { double v = 16d - pz; pz = px; px = v; }
        Vector3f target = hand.transformPosition(new Vector3f((float)(px / 16d - offsetX), (float)(py / 16d), (float)(pz / 16d - offsetZ)));
        // The target is blended in by closing weight.
        return new Vector3f(tip).lerp(target, close);
    }

    public static Matrix4f torso(Matrix4f bone, float lift) {
        float hinge = bone.transformPosition(new Vector3f(0f, 24f, 0f)).y;
        // The hinge lands at y=18.45-lift, moved 1.15 back; x is unchanged. With lift 0 and hinge
        // 30, the shift is -11.55.
        return new Matrix4f().translate(0f, 21.95f - lift - 3.5f - hinge, -1.15f).mul(bone);
    }
    public static Matrix4f head(Matrix4f bone, float lift) {
        Vector3f hinge = bone.transformPosition(new Vector3f(0f, 24f, 0f));
        // A pure translation: it keeps only the hinge's x and z and fixes y at -5.55-lift,
        // ignoring the bone's rotation.
        return new Matrix4f().translate(hinge.x, 21.95f - lift - 27.5f, hinge.z);
    }
    /** Leg direction from (±1.9, 0, 0) to (±1.9, 12, 0), redirected and stretched by the given offset. */
    public static Matrix4f leg(Matrix4f hip, boolean left, Vector3f heal) {
        float x = left ? -1.9f : 1.9f;
        Vector3f knee = hip.transformPosition(new Vector3f(x, 0f, 0f));
        Vector3f tip = hip.transformPosition(new Vector3f(x, 12f, 0f));
        Vector3f old = new Vector3f(tip).sub(knee), want = new Vector3f(old).add(heal);
        float amount = want.length() / old.length(); old.normalize(); want.normalize();
        float g = amount - 1;
        Matrix4f scale = new Matrix4f().m00(1+g*old.x*old.x).m01(g*old.y*old.x).m02(g*old.z*old.x)
            .m10(g*old.x*old.y).m11(1+g*old.y*old.y).m12(g*old.z*old.y)
            .m20(g*old.x*old.z).m21(g*old.y*old.z).m22(1+g*old.z*old.z);
        // The knee stays fixed and the tip moves by exactly heal.
        return new Matrix4f().translate(knee).rotate(new Quaternionf().rotationTo(old, want)).mul(scale)
            .translate(-knee.x, -knee.y, -knee.z).mul(hip);
    }
}
