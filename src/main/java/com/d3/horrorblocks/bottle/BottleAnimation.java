/*
 * Builds first-person transforms for a held bottle, both a procedural swing and a keyframed
 * sequence ending in the broken pose. raw samples the tracks in BottleAnimationData and puts the
 * pivoted bottle transform into camera space. pose maps a tick count onto phases: blend in from
 * idle, animation 0, animation 1, then blend into the broken idle pose. frame adds a pull toward a
 * contact point and works out the hand grip and wrist, and each call builds fresh matrices.
 */
package com.d3.horrorblocks.bottle;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class BottleAnimation {
    /**
     * item is the bottle's model matrix, grip the hand's hold point in that space, and wrist an
     * extra hand rotation.
     */
    public static final class Frame {
        public final Matrix4f item;
        public final Vector3f grip;
        public final Quaternionf wrist;

        Frame(Matrix4f item, Vector3f grip, Quaternionf wrist) {
            this.item = item;
            this.grip = grip;
            this.wrist = wrist;
        }
    }

    /**
     * Rows are {time, x, y, z}; values are held at the first key before it and at the last key
     * after it, and an empty track gives zeros. Reaching key i means t lies above key i-1's time,
     * so the divisor is always positive. E.g. BOTTLE_POSITION[0] at t 0.1 is 0.4 of the way from
     * the 0.0 key to the 0.25 key, giving y 3.2 and z -13.8.
     */
    private static double[] sample(double[][] keys, double t) {
        if (keys.length == 0) return new double[3];
        for (int i = 0; i < keys.length; i++) {
            if (t <= keys[i][0]) {
                if (i == 0) return new double[]{keys[0][1], keys[0][2], keys[0][3]};
                double a = (t - keys[i - 1][0]) / (keys[i][0] - keys[i - 1][0]);
                return new double[]{mix(keys[i - 1][1], keys[i][1], a), mix(keys[i - 1][2], keys[i][2], a),
                        mix(keys[i - 1][3], keys[i][3], a)};
            }
        }
        double[] k = keys[keys.length - 1];
        return new double[]{k[1], k[2], k[3]};
    }

    private static double mix(double a, double b, double t) { return a + (b - a) * t; }

    /**
     * Points are moved so that origin is at zero, turned by base plus keyed degrees about X, then
     * Y, then Z, and moved to origin plus position; sixteenths are scaled to block units.
     */
    private static Matrix4f node(double[] origin, double[] base, double[] position, double[] rotation) {
        return new Matrix4f()
                .translate((float) ((origin[0] + position[0]) / 16.0),
                        (float) ((origin[1] + position[1]) / 16.0),
                        (float) ((origin[2] + position[2]) / 16.0))
                .rotateZ((float) Math.toRadians(base[2] + rotation[2]))
                .rotateY((float) Math.toRadians(base[1] + rotation[1]))
                .rotateX((float) Math.toRadians(base[0] + rotation[0]))
                .translate((float) (-origin[0] / 16.0), (float) (-origin[1] / 16.0), (float) (-origin[2] / 16.0));
    }

    /**
     * The data tables hold only animations 0 and 1. The camera matrix undoes a node-style camera:
     * negated angles in reverse order, then the negated offset.
     */
    public static Matrix4f raw(int animation, double seconds) {
        double[] p = sample(BottleAnimationData.BOTTLE_POSITION[animation], seconds);
        double[] r = sample(BottleAnimationData.BOTTLE_ROTATION[animation], seconds);
        double[] cp = sample(BottleAnimationData.CAMERA_POSITION[animation], seconds);
        double[] cr = sample(BottleAnimationData.CAMERA_ROTATION[animation], seconds);
        double[] co = BottleAnimationData.CAMERA_ORIGIN, cb = BottleAnimationData.CAMERA_BASE;
        // Animation 1's camera position is mixed from animation 0's at 1.25 s, its last key, by
        // the weight ease(seconds / 0.15); with the current single-key tracks, z lies between -0.2
        // and -0.95.
        if (animation == 1) {
            double[] previous = sample(BottleAnimationData.CAMERA_POSITION[0], 1.25);
            double blend = BottleBreakRules.ease(seconds / 0.15);
            for (int i = 0; i < 3; i++) cp[i] = mix(previous[i], cp[i], blend);
        }
        Matrix4f camera = new Matrix4f()
                .rotateX((float) Math.toRadians(-cb[0] - cr[0]))
                .rotateY((float) Math.toRadians(-cb[1] - cr[1]))
                .rotateZ((float) Math.toRadians(-cb[2] - cr[2]))
                .translate((float) (-(co[0] + cp[0]) / 16.0), (float) (-(co[1] + cp[1]) / 16.0),
                        (float) (-(co[2] + cp[2]) / 16.0));
        return camera.mul(node(BottleAnimationData.BOTTLE_ORIGIN, BottleAnimationData.BOTTLE_BASE, p, r))
                .translate(0.375F, 1.075F, -0.125F);
    }

    public static Vector3f neckGrip(Matrix4f item) {
        return item.transformPosition(new Vector3f(0.0F, 0.125F, 0.0F));
    }

    public static Matrix4f idle(boolean broken) {
        if (broken) {
            return new Matrix4f().translate(0.54F, -0.395F, -0.76F).rotateZ((float) Math.toRadians(12.0f))
                    .rotateX((float) Math.PI).rotateY((float) Math.toRadians(-30.0f));
        }
        return new Matrix4f().translate(0.56F, -0.52F, -0.72F).rotateY((float) Math.toRadians(-30.0f));
    }

    /**
     * Translations are lerped and rotations slerped by ease(t); any scale in a or b is dropped.
     */
    private static Matrix4f blend(Matrix4f a, Matrix4f b, double t) {
        float x = (float) BottleBreakRules.ease(t);
        return new Matrix4f()
                .translate(a.getTranslation(new Vector3f()).lerp(b.getTranslation(new Vector3f()), x))
                .rotate(a.getUnnormalizedRotation(new Quaternionf()).slerp(b.getUnnormalizedRotation(new Quaternionf()), x));
    }

    /**
     * Outside the open range 0 to 1, the rest pose is returned with an identity wrist. Inside it,
     * root = sin(sqrt(p)·π) peaks at p 0.25 and arc = sin(p²·π) peaks near 0.71. So at p 0.25 the
     * bottle pitches the full -80 degrees about the rest position and moves -0.4 in x, while its
     * yaw drops only about 3.9 degrees below 45.
     */
    public static Frame swing(double progress, boolean broken) {
        Matrix4f rest = idle(broken);
        Matrix4f item = new Matrix4f(rest);
        Quaternionf wrist = new Quaternionf();
        if (progress > 0.0 && progress < 1.0) {
            float root = (float) Math.sin(Math.sqrt(progress) * Math.PI);
            float arc = (float) Math.sin(progress * progress * Math.PI);
            Vector3f pivot = rest.getTranslation(new Vector3f());
            Matrix4f attack = new Matrix4f()
                    .translate(-0.4F * root, (float) (0.2 * Math.sin(Math.sqrt(progress) * 2.0 * Math.PI)),
                            (float) (-0.2 * Math.sin(progress * Math.PI)))
                    .translate(pivot).rotateY((float) Math.toRadians(45.0f - 20.0f * arc))
                    .rotateZ((float) Math.toRadians(-20.0f * root)).rotateX((float) Math.toRadians(-80.0f * root))
                    .rotateY((float) Math.toRadians(-45.0)).translate(new Vector3f(pivot).negate());
            item = attack.mul(rest);
            wrist = item.getUnnormalizedRotation(new Quaternionf())
                    .mul(idle(broken).getUnnormalizedRotation(new Quaternionf()).invert());
        }
        return new Frame(item, broken ? neckGrip(item) : item.transformPosition(new Vector3f(0.0F, -0.075F, 0.0F)), wrist);
    }

    public static Matrix4f pose(double ticks) {
        // Before LEAD, idle blends into animation 0's first pose; until tick 11, animation 0 is
        // stretched so that tick 11 reaches its 1.25 s end; until RECOVER, animation 1 plays;
        // after that, the pose blends to broken idle over 8 ticks.
        if (ticks < BottleBreakRules.LEAD) return blend(idle(false), raw(0, 0.0), ticks / BottleBreakRules.LEAD);
        double swingStart = 11.0;
        if (ticks < swingStart) return raw(0, 1.25 * (ticks - BottleBreakRules.LEAD) / (swingStart - BottleBreakRules.LEAD));
        if (ticks < BottleBreakRules.RECOVER) {
            double swing = ticks - swingStart;
            // The first 12 ticks cover 0 to 0.5 s and the next 6 cover 0.5 to 0.75 s, capped
            // there; e.g. swing 6 gives 0.25 s and swing 15 gives 0.625 s.
            double time = swing <= 12.0 ? swing * 0.5 / 12.0 : 0.5 + Math.min(6.0, swing - 12.0) * 0.25 / 6.0;
            return raw(1, time);
        }
        return blend(raw(1, 0.75), idle(true), (ticks - BottleBreakRules.RECOVER) / 8.0);
    }

    public static Frame frame(double ticks, Vector3f contact) {
        Matrix4f m = pose(ticks);
        double swingStart = 11.0;
        // Weighted by ease((ticks - 23) / 6), where tick 23 is where animation 1 reaches 0.5 s,
        // and faded out by the same post-RECOVER ramp that pose uses.
        double contactWeight = BottleBreakRules.ease((ticks - 23.0) / 6.0)
                * (1.0 - BottleBreakRules.ease((ticks - BottleBreakRules.RECOVER) / 8.0));
        if (contact != null && contactWeight > 0.0) {
            // Shifting the whole matrix by weight × (contact - strike) lands the point 0.2625
            // below the origin in the IMPACT pose on contact when the weight is 1; a null contact
            // skips the shift.
            Vector3f strike = pose(BottleBreakRules.IMPACT).transformPosition(new Vector3f(0.0F, -0.2625F, 0.0F));
            Vector3f delta = new Vector3f(contact).sub(strike).mul((float) contactWeight);
            m.setTranslation(m.getTranslation(new Vector3f()).add(delta));
        }

        Quaternionf wrist = new Quaternionf();
        double tossScale = 0.5;
        // With tossScale 0.5, release is one tick after LEAD and catchStart is tick 9.5; tossScale
        // also stretches the follow ramp.
        double release = BottleBreakRules.LEAD + 2.0 * tossScale;
        double catchStart = swingStart - 3.0 * tossScale;
        Vector3f grip;
        if (ticks <= BottleBreakRules.LEAD) {
            grip = m.transformPosition(new Vector3f(0.0F, -0.075F, 0.0F));
        } else if (ticks <= release) {
            grip = m.transformPosition(new Vector3f(0.0F, -0.075F, 0.0F));
            wrist = m.getUnnormalizedRotation(new Quaternionf()).mul(raw(0, 0.0).getUnnormalizedRotation(new Quaternionf()).invert());
        } else if (ticks < swingStart) {
            Matrix4f released = pose(release);
            // After release, the hand stays at the point where it let go and sinks 0.34 while
            // moving 0.14 in z. From catchStart it lerps to the current pose's neck, while the
            // wrist slerps back to identity.
            double follow = BottleBreakRules.ease((ticks - release) / (4.0 * tossScale));
            Vector3f waiting = released.transformPosition(new Vector3f(0.0F, -0.075F, 0.0F));
            waiting.y -= (float) (0.34 * follow);
            waiting.z += (float) (0.14 * follow);
            Vector3f caught = neckGrip(m);
            float catchBlend = (float) BottleBreakRules.ease((ticks - catchStart) / (swingStart - catchStart));
            grip = waiting.lerp(caught, catchBlend);
            wrist = released.getUnnormalizedRotation(new Quaternionf())
                    .mul(raw(0, 0.0).getUnnormalizedRotation(new Quaternionf()).invert())
                    .slerp(new Quaternionf(), (float) follow);
        } else {
            grip = neckGrip(m);
            // Once caught, the wrist bends by up to -18 degrees about X, with a weight that rises
            // from tick 11 and falls from tick 23.
            double windup = BottleBreakRules.ease((ticks - swingStart) / 12.0)
                    * (1.0 - BottleBreakRules.ease((ticks - 23.0) / 6.0));
            wrist.rotateX((float) Math.toRadians(-18.0 * windup));
        }
        return new Frame(m, grip, wrist);
    }
}
