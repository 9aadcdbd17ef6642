/*
 * Turns the keyframe tables into JOML matrices for the cigar, lighter body and lid, in
 * camera-relative space. sample interpolates key lists, node builds a rotation about a pivot, and
 * raw combines the view, the nodes and fixed model offsets for one animation at a time given in
 * seconds. frame maps game ticks onto raw and eases between stored poses, and point, lighter and
 * lidOpening derive effect positions from it. There is no shared state, and each call allocates
 * new matrices.
 */
package com.d3.horrorblocks.cigar;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class CigarAnimationRig {
    /**
     * Tick at which smoke playback stops: 1.54167 s × 20 ticks per second = 30.8334, matching the
     * pose frame blends away from.
     */
    public static final double SMOKE_END = 30.8334;
    public static final double RETURN_END = 42.8334;
    /**
     * The smoke loop repeats every 76 ticks. Past RETURN_END the cigar rests until the period
     * wraps.
     */
    public static final double PERIOD = 76.0;

    /**
     * Holds the three result matrices as given; callers such as frame modify them in place.
     */
    public static final class Frame {
        public final Matrix4f cigar;
        public final Matrix4f body;
        public final Matrix4f lid;

        Frame(Matrix4f cigar, Matrix4f body, Matrix4f lid) {
            this.cigar = cigar;
            this.body = body;
            this.lid = lid;
        }
    }

    /**
     * Holds the first key before the start and the last key after the end, and blends between the
     * two keys that bracket the time. Example: keys at 0.0 and 0.5 with seconds 0.25 give progress
     * 0.5. An empty list yields {0, 0, 0}.
     */
    private static double[] sample(double[][] keys, double seconds) {
        if (keys.length == 0) {
            return new double[3];
        }
        if (seconds <= keys[0][0]) {
            return new double[]{keys[0][1], keys[0][2], keys[0][3]};
        }
        // Key times must ascend; the first key whose time is at or after the sample time closes
        // the bracket.
        for (int i = 1; i < keys.length; i++) {
            if (seconds <= keys[i][0]) {
                double progress = (seconds - keys[i - 1][0]) / (keys[i][0] - keys[i - 1][0]);
                return new double[]{CigarLighting.mix(keys[i - 1][1], keys[i][1], progress), CigarLighting.mix(keys[i - 1][2], keys[i][2], progress), CigarLighting.mix(keys[i - 1][3], keys[i][3], progress)};
            }
        }
        double[] last = keys[keys.length - 1];
        return new double[]{last[1], last[2], last[3]};
    }

    /**
     * Translates to origin plus the sampled offset, rotates Z then Y then X, then translates back
     * by -origin, so the part turns about its pivot. Example: the cigar at 0 s has x (11 + 5) / 16
     * = 1 block.
     */
    private static Matrix4f node(double[] origin, double[] base, double[][] position, double[][] rotation, double seconds) {
        double[] p = sample(position, seconds);
        double[] r = sample(rotation, seconds);
        float x = (float) Math.toRadians(base[0] + r[0]);
        float y = (float) Math.toRadians(base[1] + r[1]);
        float z = (float) Math.toRadians(base[2] + r[2]);
        return new Matrix4f()
                .translate((float) ((origin[0] + p[0]) / 16.0), (float) ((origin[1] + p[1]) / 16.0), (float) ((origin[2] + p[2]) / 16.0))
                .rotateZ(z).rotateY(y).rotateX(x)
                .translate((float) (-origin[0] / 16.0), (float) (-origin[1] / 16.0), (float) (-origin[2] / 16.0));
    }

    public static Frame raw(int animation, double seconds) {
        double[] cp = sample(CigarAnimationData.CAMERA_POSITION[animation], seconds), cr = sample(CigarAnimationData.CAMERA_ROTATION[animation], seconds);
        double[] co = CigarAnimationData.CAMERA_ORIGIN, cb = CigarAnimationData.CAMERA_BASE;
        // Inverse of the animated camera transform.
        Matrix4f view = new Matrix4f().rotateX((float) Math.toRadians(-cb[0] - cr[0])).rotateY((float) Math.toRadians(-cb[1] - cr[1])).rotateZ((float) Math.toRadians(-cb[2] - cr[2]))
                .translate((float) (-(co[0] + cp[0]) / 16.0), (float) (-(co[1] + cp[1]) / 16.0), (float) (-(co[2] + cp[2]) / 16.0));
        Matrix4f c = node(CigarAnimationData.CIGAR_ORIGIN, CigarAnimationData.CIGAR_BASE, CigarAnimationData.CIGAR_POSITION[animation], CigarAnimationData.CIGAR_ROTATION[animation], seconds);
        Matrix4f b = node(CigarAnimationData.LIGHTER_ORIGIN, CigarAnimationData.LIGHTER_BASE, CigarAnimationData.LIGHTER_POSITION[animation], CigarAnimationData.LIGHTER_ROTATION[animation], seconds);
        node(CigarAnimationData.LID_ORIGIN, CigarAnimationData.LID_BASE, CigarAnimationData.LID_POSITION[animation], CigarAnimationData.LID_ROTATION[animation], seconds);
        // The model offset, half turn about Y and 0.14 scale are applied in the cigar node's local
        // space after the view.
        Matrix4f cigar = new Matrix4f(view).mul(c).translate(8.625F / 16.0F, 12.84817F / 16.0F, -10.83519F / 16.0F).rotateY((float) Math.PI).scale(0.14F);
        Matrix4f body = new Matrix4f(view).mul(b).translate(-6.275F / 16.0F, 11.85F / 16.0F, -3.80F / 16.0F);
        body.rotateY((float) Math.PI);
        // The lid is built on the final body matrix so it follows the lighter, including the later
        // flame correction.
        Matrix4f lid = new Matrix4f(body).mul(lidLocal(animation, seconds));
        if (animation == 1) {
            // Pull the lighter flame onto the cigar ember while lighting.
            double weight = CigarLighting.ease((seconds - 0.3) / 0.2) * (1.0 - CigarLighting.ease((seconds - 0.91667) / 0.33333));
            Vector3f ember = cigar.transformPosition(new Vector3f(-14.425F / 16.0F, 0, 0));
            Vector3f flame = body.transformPosition(new Vector3f(-0.65F / 16.0F, 2.55F / 16.0F, -0.0125F / 16.0F));
            // At weight 1 the correction moves the flame point exactly onto the ember point,
            // −14.425/16 along the cigar's x axis.
            Vector3f correction = ember.sub(flame).mul((float) weight);
            body.setTranslation(body.getTranslation(new Vector3f()).add(correction));
            // The same shift goes on the lid so it stays attached to the corrected body.
            lid.setTranslation(lid.getTranslation(new Vector3f()).add(correction));
        }
        return new Frame(cigar, body, lid);
    }

    /**
     * Hinge pivot fixed at (1/16, 0.0953125, 0.00625) in lid-local space; z and y angles are
     * negated relative to the table.
     */
    private static Matrix4f lidLocal(int animation, double seconds) {
        double[] p = sample(CigarAnimationData.LID_POSITION[animation], seconds), r = sample(CigarAnimationData.LID_ROTATION[animation], seconds);
        float x = 1.0F / 16.0F, y = 0.0953125F, z = 0.00625F;
        return new Matrix4f().translate(x + (float) p[0] / 16.0F, y + (float) p[1] / 16.0F, z + (float) p[2] / 16.0F).rotateZ((float) Math.toRadians(-r[2])).rotateY((float) Math.toRadians(-r[1])).rotateX((float) Math.toRadians(r[0])).translate(-x, -y, -z);
    }

    /**
     * Maps lighting ticks to animation seconds. Example: tick 10 gives (10 − 4) / 20 = 0.3 s.
     * Ticks 14 to 23 hold at 0.5 s, and after tick 23 the time eases on toward 1.29167 over 7
     * ticks.
     */
    public static double lightingTime(double ticks) {
        double time = CigarLighting.sourceTicks(ticks);
        if (time < 14) return Math.max(0, time - 4) / 20.0;
        if (time <= 23) return 0.5;
        return 0.5 + (1.29167 - 0.5) * CigarLighting.ease((time - 23) / 7.0);
    }

    public static Frame frame(double ticks, boolean lighting) {
        if (lighting) {
            double time = CigarLighting.sourceTicks(ticks);
            Frame result;
            // For the first 4 ticks only the cigar moves, blending from the idle pose toward the
            // pinch pose; the body and lid sit at the pinch pose.
            if (time < 4) {
                Frame idle = raw(0, 0);
                Frame pinch = raw(1, 0);
                result = new Frame(blend(idle.cigar, pinch.cigar, CigarLighting.ease(time / 4.0)), pinch.body, pinch.lid);
            } else if (time <= 23) {
                result = raw(1, lightingTime(ticks));
            } else {
                Frame stow = raw(1, lightingTime(ticks));
                Frame stowEnd = raw(1, 0.5);
                Frame handoffEnd = raw(1, 1.29167);
                double depart = CigarLighting.ease((time - 23.0) / 7.0);
                // The body position comes from blending the two end poses rather than from the
                // sampled stow pose.
                Matrix4f body = blend(stowEnd.body, handoffEnd.body, depart);
                // Preserve the lid's pose relative to the lighter body while moving it with the lighter.
                Matrix4f lidLocal = new Matrix4f(stow.body).invert().mul(stow.lid);
                result = new Frame(stow.cigar, body, new Matrix4f(body).mul(lidLocal));
            }
            // m30 is the x translation, so this slides all three parts sideways by up to 0.12. The
            // offset ramps in over ticks 0 to 4 and ramps out over ticks 24 to 30.
            float idleHide = (float) (-0.12 * CigarLighting.ease(time / 4.0) * (1.0 - CigarLighting.ease((time - 24.0) / 6.0)));
            for (Matrix4f matrix : new Matrix4f[]{result.cigar, result.body, result.lid}) {
                matrix.m30(matrix.m30() + idleHide);
            }
            return result;
        }
        // Negative ticks are clamped to 0, then wrapped into one 76-tick period.
        double time = Math.max(0, ticks) % PERIOD;
        if (time <= SMOKE_END) return raw(0, time / 20.0);
        if (time >= RETURN_END) return raw(0, 0);
        double progress = (time - SMOKE_END) / (RETURN_END - SMOKE_END);
        progress = CigarLighting.ease(progress);
        // 1.54167 s is SMOKE_END / 20, so the return blend starts exactly where playback stopped.
        Frame from = raw(0, 1.54167), to = raw(0, 0);
        return new Frame(blend(from.cigar, to.cigar, progress), blend(from.body, to.body, progress), blend(from.lid, to.lid, progress));
    }

    /**
     * Splits each matrix into translation, scale and rotation, lerps the first two, slerps the
     * rotation, and rebuilds translate·rotate·scale. Any shear in the inputs is not kept.
     */
    private static Matrix4f blend(Matrix4f a, Matrix4f b, double progress) {
        float f = (float) progress;
        Vector3f p = a.getTranslation(new Vector3f()).lerp(b.getTranslation(new Vector3f()), f);
        Vector3f s = a.getScale(new Vector3f()).lerp(b.getScale(new Vector3f()), f);
        Quaternionf q = a.getUnnormalizedRotation(new Quaternionf()).slerp(b.getUnnormalizedRotation(new Quaternionf()), f);
        return new Matrix4f().translate(p).rotate(q).scale(s);
    }

    /**
     * modelX is in 1/16 units along the cigar's local x axis; −14.425 is the ember point used in
     * raw.
     */
    public static double[] point(double ticks, boolean lighting, double modelX) {
        Vector3f point = frame(ticks, lighting).cigar.transformPosition(new Vector3f((float) (modelX / 16.0), 0, 0));
        return new double[]{point.x, point.y, point.z};
    }

    public static double[] lighter(double ticks) {
        // The point is taken from the lighting-mode body, so it includes the flame correction and
        // the sideways hide offset.
        Vector3f point = frame(ticks, true).body.transformPosition(new Vector3f(0, -0.64F / 16.0F, 0.24F / 16.0F));
        return new double[]{point.x, point.y, point.z};
    }

    public static double lidOpening(double ticks) {
        // The lid angle is read from the table at the same remapped time the lighting frame uses.
        return sample(CigarAnimationData.LID_ROTATION[1], lightingTime(ticks))[2] / 140.0;
    }
}
