/*
 * Builds matrices for the cigar and a hand over a 30-tick preparation. Before tick 30 it samples
 * CigarBodyData by progress; after that it follows CigarThrowRig's motion relative to tick 30.
 * frame packages the cigar matrix with a grip point into a CigarThrowRig.Frame. After RELEASE that
 * grip point eases toward the idle pose of CigarAnimationRig.
 */
package com.d3.horrorblocks.cigar;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class CigarBodyRig {
    /**
     * Same clamp-and-blend sampling as CigarAnimationRig.sample, but keyed on progress; an empty
     * list gives zeros.
     */
    private static double[] sample(double[][] keys, double progress) {
        if (keys.length == 0) return new double[3];
        if (progress <= keys[0][0]) return new double[] {keys[0][1], keys[0][2], keys[0][3]};
        for (int i = 1; i < keys.length; i++) if (progress <= keys[i][0]) {
            double f = (progress - keys[i-1][0]) / (keys[i][0] - keys[i-1][0]);
            return new double[] {CigarLighting.mix(keys[i-1][1],keys[i][1],f), CigarLighting.mix(keys[i-1][2],keys[i][2],f), CigarLighting.mix(keys[i-1][3],keys[i][3],f)};
        }
        return new double[] {keys[keys.length-1][1], keys[keys.length-1][2], keys[keys.length-1][3]};
    }
    /**
     * Rotation about pivot o, with angles of base plus sampled value applied Z, Y, X, and
     * positions scaled by 1/16.
     */
    private static Matrix4f node(double[] o, double[] b, double[] p, double[] r) {
        return new Matrix4f().translate((float)(o[0]+p[0])/16f,(float)(o[1]+p[1])/16f,(float)(o[2]+p[2])/16f)
            .rotateZ((float)Math.toRadians(b[2]+r[2])).rotateY((float)Math.toRadians(b[1]+r[1])).rotateX((float)Math.toRadians(b[0]+r[0]))
            .translate((float)-o[0]/16f,(float)-o[1]/16f,(float)-o[2]/16f);
    }
    /**
     * Only shifts by the camera origin; this rig has no camera rotation or animation.
     */
    private static Matrix4f camera() {
        return new Matrix4f().translate((float)-CigarBodyData.CAMERA_ORIGIN[0]/16f,(float)-CigarBodyData.CAMERA_ORIGIN[1]/16f,(float)-CigarBodyData.CAMERA_ORIGIN[2]/16f);
    }
    public static Matrix4f raw(double ticks) {
        // Clamped to 0..1, so keyframes freeze at their last values from tick 30 on. Example: tick
        // 15 gives 0.5.
        double prepare = Math.max(0, Math.min(1, ticks / 30.0));
        Matrix4f m = camera().mul(node(CigarBodyData.CIGAR_ORIGIN, CigarBodyData.CIGAR_BASE, sample(CigarBodyData.CIGAR_POSITION, prepare), sample(CigarBodyData.CIGAR_ROTATION, prepare)))
            .mul(node(CigarBodyData.ROLL_ORIGIN, CigarBodyData.ROLL_BASE, sample(CigarBodyData.ROLL_POSITION, prepare), sample(CigarBodyData.ROLL_ROTATION, prepare)))
            .translate(8.625f/16f,12.84817f/16f,-10.83519f/16f).rotateY((float) Math.PI).scale(0.14f);
        if (ticks > 30.0) {
            // Continue with the throw rig's motion relative to its pose at tick 30.
            Matrix4f prev = CigarThrowRig.raw(30.0), now = CigarThrowRig.raw(ticks);
            Vector3f dp = now.getTranslation(new Vector3f()).sub(prev.getTranslation(new Vector3f()));
            // Rotation from the tick-30 throw pose to the current one: the inverse of prev
            // multiplied by now.
            Quaternionf dq = prev.getUnnormalizedRotation(new Quaternionf()).invert().mul(now.getUnnormalizedRotation(new Quaternionf()));
            Vector3f base = m.getTranslation(new Vector3f()).add(dp);
            // setTranslation runs after rotate so the rotation only turns the item in place; the
            // position is the tick-30 position plus the throw rig's translation change.
            m.rotate(dq).setTranslation(base);
        }
        return m;
    }
    public static Matrix4f hand(double ticks) {
        double progress = Math.max(0, Math.min(1, ticks / 30.0));
        Matrix4f m = camera().mul(node(CigarBodyData.HAND_ORIGIN, CigarBodyData.HAND_BASE, sample(CigarBodyData.HAND_POSITION, progress), sample(CigarBodyData.HAND_ROTATION, progress)))
            .translate(-5f/16f, 22f/16f,0).scale(-1f,-1f,1f);
        // The first ease argument runs 0 to 1 over ticks 0 to 5, and the second over ticks 30 to
        // 38. The hand is lowered through m31, the y translation, by hide × 0.5.
        float hide = (float)(1 - CigarLighting.ease(ticks / 5.0) + CigarLighting.ease((ticks - 30.0) / 8.0));
        m.m31(m.m31() - hide * 8f/16f);
        return m;
    }
    public static Vector3f otherHand(double ticks) {
        // A fixed point in the mirrored hand space, given in 1/16 and 1/64 units.
        return hand(ticks).transformPosition(new Vector3f(1f/16f,34f/64f,-8.2f/64f));
    }
    public static CigarThrowRig.Frame frame(double ticks) {
        Matrix4f item = raw(ticks);
        Vector3f grip = item.transformPosition(new Vector3f(10f/16f,0,0));
        // From RELEASE on, the grip starts from the release-time position and eases over 8 ticks
        // toward the same point on the idle cigar of CigarAnimationRig.
        if (ticks >= CigarThrowRig.RELEASE) {
            grip = raw(CigarThrowRig.RELEASE).transformPosition(new Vector3f(10f/16f, 0, 0));
            grip.lerp(CigarAnimationRig.raw(0, 0).cigar.transformPosition(new Vector3f(10f/16f,0,0)), (float) CigarLighting.ease((ticks - CigarThrowRig.RELEASE) / 8.0));
        }
        // The last argument is true only before RELEASE; the rotation passed is identity.
        return new CigarThrowRig.Frame(item, grip, new Quaternionf(), ticks < CigarThrowRig.RELEASE);
    }
}
