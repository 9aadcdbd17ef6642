/*
 * Keyframe tables for a first-person cigar animation, in 1/16-block units and degrees. Each
 * animated part (cigar, lighter body, lid, camera) has a pivot origin and a base rotation, plus
 * per-animation key lists whose rows are {seconds, x, y, z}. CigarAnimationRig samples these
 * tables and divides positions by 16. The outer index picks the animation, and an empty list makes
 * the rig sample zeros, so that part stays at its base pose in that animation.
 */
package com.d3.horrorblocks.cigar;

public final class CigarAnimationData {
    /**
     * Pivot that the cigar's rotation turns about; the rig also adds the sampled offset to it to
     * get the translation.
     */
    public static final double[] CIGAR_ORIGIN = {11.0, 14.35, -6.0};
    /**
     * Rotation in degrees applied before the keyframed rotation is added, per axis in x, y, z
     * order.
     */
    public static final double[] CIGAR_BASE = {0.0, 90.0, -10.0};
    // Index 0 smoke/hold, 1 light.
    public static final double[][][] CIGAR_POSITION = {
            {
                    {0.0, 5.0, 3.675, -12.625},
                    {0.5, -6.325, 11.325, -1.0},
            },
            {
                    {0.0, 5.0, -1.325, -12.625},
                    {0.5, -6.625, 3.680, -12.620},
                    {1.20833, 5.0, 3.675, -12.625},
            },
    };
    /**
     * Rows are {seconds, x, y, z} in degrees and are added to CIGAR_BASE before converting to
     * radians.
     */
    public static final double[][][] CIGAR_ROTATION = {
            {
                    {0.0, 0.0, 0.0, 0.0},
                    {0.5, 90.0, -5.5, 100.0},
            },
            {
                    {0.0, 0.0, 0.0, 0.0},
                    {0.5, 0.0, 35.0, 0.0},
                    {1.20833, 0.0, 0.0, 0.0},
            },
    };
    public static final double[] LIGHTER_ORIGIN = {-7.275, 13.35, -5.125};
    public static final double[] LIGHTER_BASE = {-60.0, 0.0, 0.0};
    /**
     * The empty first list keeps the lighter still during smoking; it only moves while lighting.
     */
    public static final double[][][] LIGHTER_POSITION = {
            {},
            {
                    {0.0, -4.0, -0.675, -13.0},
                    {0.5, 5.5, 2.280, -13.0},
                    {0.91667, 5.5, 2.280, -13.0},
                    {1.25, -3.5, -6.720, -13.0},
            },
    };
    /**
     * Only two keys, so after 0.5 s the sampler holds the last rotation for the rest of the
     * lighting animation.
     */
    public static final double[][][] LIGHTER_ROTATION = {
            {},
            {
                    {0.0, 0.0, 0.0, 0.0},
                    {0.5, 49.6178, 13.3486, -19.2671},
            },
    };
    // Lid inherits the body pivot and uses local lid coordinates for the hinge pivot.
    public static final double[] LID_ORIGIN = {-7.275, 13.35, -5.125};
    public static final double[] LID_BASE = {0.0, 0.0, 0.0};
    public static final double[][][] LID_POSITION = {
            {},
            {
                    {0.0, 0.0, 0.0, 0.0},
                    {0.41667, 0.0, 0.0, 0.030},
                    {0.5, 0.0, 0.0, -0.150},
                    {1.16667, 0.0, 0.025, -0.050},
            },
    };
    /**
     * The z angle of 140 is treated as fully open: CigarAnimationRig.lidOpening divides by it, so
     * 117.5 at 0.91667 s reads as about 0.84.
     */
    public static final double[][][] LID_ROTATION = {
            {},
            {
                    {0.0, 0.0, 0.0, 0.0},
                    {0.5, 0.0, 0.0, 140.0},
                    {0.91667, 0.0, 0.0, 117.5},
                    {1.0, 0.0, 0.0, 0.0},
            },
    };
    // Camera shared by the cigar, lighter and lid.
    public static final double[] CAMERA_ORIGIN = {0.0, 25.92, 0};
    public static final double[] CAMERA_BASE = {0.0, 0.0, 0.0};
    /**
     * These camera keys are in 1/16 units like the parts, and they move the whole view through the
     * rig's inverse transform.
     */
    public static final double[][][] CAMERA_POSITION = {
            {},
            {{0.0, 0.0, 0.0, -0.350}, {1.20833, 0.0, 0.0, 0.225}},
    };
    public static final double[][][] CAMERA_ROTATION = {
            {},
            {{0.0, -10.0, 0.0, 0.0}, {1.20833, 0.0, 0.0, 0.0}},
    };

}
