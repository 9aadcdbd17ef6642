/*
 * Builds the poses for a cigar throw from the keyframes in CigarThrowData. raw samples the tracks
 * at a tick count and chains the body, cigar and roll node transforms into an item matrix. frame
 * and viewFrame wrap that matrix into a Frame with a grip point, a wrist rotation and visibility.
 * A contact target can pull the cigar's end toward it between ticks 10 and 36. viewFrame also
 * reframes the pose against the camera track and keeps the item on screen.
 */
package com.d3.horrorblocks.cigar;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class CigarThrowRig {
    /**
     * Tick markers for the throw; CONTACT and RELEASE drive frame below.
     */
    public static final int CONTACT = 20;
    public static final int EXTINGUISH = 24;
    public static final int RELEASE = 36;
    public static final int END = 44;
    public static final int GROUND_LIFE = 100;

    /**
     * One pose: the item matrix, the grip point, the wrist rotation, and whether the item is still
     * shown (false from RELEASE on).
     */
    public static final class Frame {
        public final Matrix4f item;
        public final Vector3f grip;
        public final Quaternionf wrist;
        public final boolean visible;
        Frame(Matrix4f item, Vector3f grip, Quaternionf wrist, boolean visible) {
            this.item = item;
            this.grip = grip;
            this.wrist = wrist;
            this.visible = visible;
        }
    }

    /**
     * Piecewise-linear sample of a track of {seconds, x, y, z} keys. Times at or before the first
     * key return that key, times after the last key hold it, and an empty track gives zeros.
     * Example: ROLL_ROTATION at 0.25 s falls between the keys at 0 and 0.5, so CigarLighting.mix
     * gets the fraction 0.5.
     */
    private static double[] sample(double[][] keys, double time) {
        if (keys.length == 0) return new double[3];
        for (int i = 0; i < keys.length; i++) {
            if (time <= keys[i][0]) {
                if (i == 0) return new double[] {keys[0][1], keys[0][2], keys[0][3]};
                double t = (time - keys[i - 1][0]) / (keys[i][0] - keys[i - 1][0]);
                return new double[] {CigarLighting.mix(keys[i - 1][1], keys[i][1], t),
                    CigarLighting.mix(keys[i - 1][2], keys[i][2], t), CigarLighting.mix(keys[i - 1][3], keys[i][3], t)};
            }
        }
        double[] k = keys[keys.length - 1];
        return new double[] {k[1], k[2], k[3]};
    }

    /**
     * Pivot transform in blocks (pixels / 16): move to origin plus position, rotate Z, then Y,
     * then X by base plus track angles, then move back by the origin so the rotation happens about
     * the pivot.
     */
    private static Matrix4f node(double[] origin, double[] base, double[] position, double[] rotation) {
        return new Matrix4f().translate((float) ((origin[0] + position[0]) / 16.0D), (float) ((origin[1] + position[1]) / 16.0D),
            (float) ((origin[2] + position[2]) / 16.0D)).rotateZ((float) Math.toRadians(base[2] + rotation[2]))
            .rotateY((float) Math.toRadians(base[1] + rotation[1])).rotateX((float) Math.toRadians(base[0] + rotation[0]))
            .translate((float) (-origin[0] / 16.0D), (float) (-origin[1] / 16.0D), (float) (-origin[2] / 16.0D));
    }

    public static Matrix4f raw(double ticks) {
        // Converts ticks to seconds, clamped to the range 0 to 2.
        double t = Math.max(0.0D, Math.min(2.0D, ticks / 20.0D));
        double[] camO = CigarThrowData.CAMERA_ORIGIN;
        // Shifts everything down by the camera origin, 25.92 pixels, so the result is measured
        // from that pivot.
        Matrix4f body = new Matrix4f().translate((float) (-camO[0] / 16.0D), (float) (-camO[1] / 16.0D), (float) (-camO[2] / 16.0D));
        Matrix4f cigar = node(CigarThrowData.CIGAR_ORIGIN, CigarThrowData.CIGAR_BASE,
            sample(CigarThrowData.CIGAR_POSITION, t), sample(CigarThrowData.CIGAR_ROTATION, t));
        Matrix4f roll = node(CigarThrowData.ROLL_ORIGIN, CigarThrowData.ROLL_BASE,
            sample(CigarThrowData.ROLL_POSITION, t), sample(CigarThrowData.ROLL_ROTATION, t));
        // A fixed offset, a half turn about Y and a 0.14 scale carry the rig node onto the item
        // model.
        return body.mul(cigar).mul(roll).translate(0.5390625F, 0.80301064F, -0.67719936F).rotateY((float) Math.PI).scale(0.14F);
    }

    private static Matrix4f item(double ticks, Vector3f target) {
        Matrix4f pose = raw(ticks);
        if (target != null) {
        // Pull weight: CigarLighting.ease of progress through ticks 10 to 20, times one minus the
        // same over ticks 30 to 36.
        double blend = CigarLighting.ease((ticks - 10.0D) / 10.0D) *
            (1.0D - CigarLighting.ease((ticks - 30.0D) / 6.0D));
        // The model point (-0.9015625, 0, 0) is moved toward the target by that weight. Only the
        // translation changes, so the orientation is kept.
        Vector3f authored = pose.transformPosition(new Vector3f(-0.9015625F, 0.0F, 0.0F));
        Vector3f correction = new Vector3f(target).sub(authored).mul((float) blend);
        pose.setTranslation(pose.getTranslation(new Vector3f()).add(correction));
        }
        return pose;
    }

    public static Frame frame(double ticks, Vector3f worldContactRelativeToPlayer) {
        Matrix4f pose = item(ticks, worldContactRelativeToPlayer);
        Vector3f grip = pose.transformPosition(new Vector3f(0.625F, 0.000F, 0.000F));
        Quaternionf wrist = new Quaternionf();
        // After release, the grip stays where it was at RELEASE and eases over 8 ticks to the held
        // grip from CigarAnimationRig.raw at tick 0.
        if (ticks >= RELEASE) {
            grip = item(RELEASE, worldContactRelativeToPlayer).transformPosition(new Vector3f(0.625F, 0.000F, 0.000F));
            Vector3f held = CigarAnimationRig.raw(0, 0.0D).cigar.transformPosition(new Vector3f(0.625F, 0.000F, 0.000F));
            grip.lerp(held, (float) CigarLighting.ease((ticks - RELEASE) / 8.0D));
        } else if (ticks >= CONTACT && ticks <= 30.0D) {
            // Between CONTACT and tick 30, the wrist yaws by 0.45 of the roll node's X rotation
            // relative to its value at 1.0 s. Example: tick 24.17 (1.20833 s) gives -49.6734 -
            // 0.3266 = -50 degrees, so the wrist turns -22.5 degrees.
            double swing = sample(CigarThrowData.ROLL_ROTATION, ticks / 20.0D)[0] -
                sample(CigarThrowData.ROLL_ROTATION, 1.0D)[0];
            wrist.rotateY((float) Math.toRadians(swing * 0.450D));
        }
        return new Frame(pose, grip, wrist, ticks < RELEASE);
    }

    private static Matrix4f viewPose(double ticks) {
        double t = Math.max(0.0D, Math.min(2.0D, ticks / 20.0D));
        double[] cameraPosition = sample(CigarThrowData.CAMERA_POSITION, t);
        double[] cameraRotation = sample(CigarThrowData.CAMERA_ROTATION, t);
        Matrix4f world = raw(ticks);
        // Inverse of the camera keyframe: negated rotations in reverse order, then negated
        // position, so the item is expressed in the animated camera's frame.
        Matrix4f reference = new Matrix4f().rotateX((float) Math.toRadians(-cameraRotation[0]))
                .rotateY((float) Math.toRadians(-cameraRotation[1])).rotateZ((float) Math.toRadians(-cameraRotation[2]))
                .translate((float) (-cameraPosition[0] / 16.0D), (float) (-cameraPosition[1] / 16.0D), (float) (-cameraPosition[2] / 16.0D));
        Matrix4f pose = reference.mul(world);
        // Movement away from the tick-0 translation is scaled per axis by 0.48, 0.65 and 0.60, and
        // depth is then clamped to between -1.45 and -0.95 blocks.
        Vector3f origin = raw(0.0D).getTranslation(new Vector3f());
        Vector3f authored = pose.getTranslation(new Vector3f());
        authored.sub(origin).mul(0.48F, 0.65F, 0.60F).add(origin);
        authored.z = Math.max(-1.45F, Math.min(-0.95F, authored.z));
        pose.setTranslation(authored);
        return pose;
    }

    private static Matrix4f viewItem(double ticks, Vector3f target, float aspect) {
        Matrix4f pose = viewPose(ticks);
        // Tangent for a 30-degree half field of view; the horizontal one multiplies by the aspect
        // ratio, never less than 0.8.
        double fovTangentY = Math.tan(Math.toRadians(30.0D));
        double fovTangentX = fovTangentY * Math.max(0.8D, aspect);
        if (target != null) {
            Vector3f source = pose.transformPosition(new Vector3f(-0.9015625F, 0.0F, 0.0F));
            double blend = CigarLighting.ease((ticks - 10.0D) / 10.0D) *
                    (1.0D - CigarLighting.ease((ticks - 30.0D) / 6.0D));
            Vector3f delta = new Vector3f(target).sub(source).mul((float) blend);
            pose.setTranslation(pose.getTranslation(new Vector3f()).add(delta));
            // While pulled toward the contact point, skip the on-screen clamp.
            if (blend > 0.0D) return pose;
        }
        // Each corner of a box of ±15/16 by ±3/16 by ±3/16 around the model gives a range of x and
        // y shifts that keep it within 84% and 82% of the frustum half-size at its depth. The
        // ranges from all corners are intersected.
        float minScreenX = Float.NEGATIVE_INFINITY, maxScreenX = Float.POSITIVE_INFINITY;
        float minScreenY = Float.NEGATIVE_INFINITY, maxScreenY = Float.POSITIVE_INFINITY;
        for (float x : new float[] {-15.0F / 16.0F, 15.0F / 16.0F})
            for (float y : new float[] {-3.0F / 16.0F, 3.0F / 16.0F})
                for (float z : new float[] {-3.0F / 16.0F, 3.0F / 16.0F}) {
                    Vector3f viewPoint = pose.transformPosition(new Vector3f(x, y, z));
                    float limitX = (float) (-viewPoint.z * fovTangentX * 0.84D);
                    float limitY = (float) (-viewPoint.z * fovTangentY * 0.82D);
                    minScreenX = Math.max(minScreenX, -limitX - viewPoint.x);
                    maxScreenX = Math.min(maxScreenX, limitX - viewPoint.x);
                    minScreenY = Math.max(minScreenY, -limitY - viewPoint.y);
                    maxScreenY = Math.min(maxScreenY, limitY - viewPoint.y);
                }
        // The shift nearest zero inside that range goes onto the translation (m30, m31); if the
        // ranges do not overlap, the lower bound wins. Example: with aspect 1.5, a tightest corner
        // at depth 1 and x 0.8 has a limit of about 0.727, so x shifts by about -0.073.
        pose.m30(pose.m30() + Math.max(minScreenX, Math.min(maxScreenX, 0.0F)));
        pose.m31(pose.m31() + Math.max(minScreenY, Math.min(maxScreenY, 0.0F)));
        return pose;
    }

    /** Maps a point through the first clip transform and back out through the inverse of the second. */
    public static Vector3f projectContact(Matrix4f clipFromWorld, Matrix4f worldFromHand, Vector3f handSpacePoint) {
        // w is divided out only after both transforms.
        Vector4f point = clipFromWorld.transform(new Vector4f(handSpacePoint, 1.0F));
        new Matrix4f(worldFromHand).invert().transform(point);
        return new Vector3f(point.x / point.w, point.y / point.w, point.z / point.w);
    }

    public static Frame viewFrame(double ticks, Vector3f worldContactRelativeToPlayer, float aspect) {
        Matrix4f pose = viewItem(ticks, worldContactRelativeToPlayer, aspect);
        // The grip shifts by up to 0.12 in x and -0.04 in z, eased over the first 12 ticks.
        float eased = (float) CigarLighting.ease(ticks / 12.0D);
        Vector3f grip = pose.transformPosition(new Vector3f(0.625F, 0.000F, 0.000F)).add(0.12F * eased, 0.0F, -0.04F * eased);
        // Wrist and visibility come from the untargeted world-space frame, so the view throw turns
        // the wrist the same way.
        Frame base = frame(ticks, null);
        // After release, the grip uses the same 8-tick ease toward the held grip as frame,
        // starting from the view grip at RELEASE with the full offset.
        if (ticks >= RELEASE) {
            grip = viewItem(RELEASE, worldContactRelativeToPlayer, aspect)
                    .transformPosition(new Vector3f(0.625F, 0.000F, 0.000F)).add(0.12F, 0.0F, -0.04F);
            Vector3f held = CigarAnimationRig.raw(0, 0.0D).cigar.transformPosition(new Vector3f(0.625F, 0.000F, 0.000F));
            grip.lerp(held, (float) CigarLighting.ease((ticks - RELEASE) / 8.0D));
        }
        return new Frame(pose, grip, base.wrist, base.visible);
    }
}
