/*
 * Keyframe tables for a throw animation with three nodes: cigar, roll and camera. Each node has a
 * pivot origin, a base rotation, and position and rotation tracks that CigarThrowRig samples by
 * time in seconds.
 */
package com.d3.horrorblocks.cigar;

// Keyframes: {seconds, x, y, z}; origins and positions in model pixels, rotations in degrees.
public final class CigarThrowData {
    public static final double[] CIGAR_ORIGIN = {11.000D, 14.350D, -6.000D};
    public static final double[] CIGAR_BASE = {0.000D, 90.000D, -10.000D};
    public static final double[][] CIGAR_POSITION = {
        {0.000D, 5.000D, 3.675D, -12.625D},
        {0.500D, 5.000D, 3.680D, -5.620D},
        {1.000D, 13.000D, -8.320D, -5.620D},
        {1.500D, 13.000D, -8.320D, -5.620D},
        {1.79167D, 33.000D, -6.320D, -5.620D}
    };
    /**
     * Empty track: the sampler yields zeros, so only the base rotation applies.
     */
    public static final double[][] CIGAR_ROTATION = {};
    public static final double[] ROLL_ORIGIN = {8.611D, 12.848170D, -10.835190D};
    public static final double[] ROLL_BASE = {0.000D, 0.000D, 0.000D};
    public static final double[][] ROLL_POSITION = {};
    /**
     * Rotation track of the node that CigarThrowRig nests inside the cigar node.
     */
    public static final double[][] ROLL_ROTATION = {
        {0.000D, 0.000D, 0.000D, 0.000D},
        {0.500D, -2.500D, 0.000D, 0.000D},
        {1.000D, 0.326600D, -2.478300D, -97.507100D},
        {1.20833D, -49.673400D, -2.478300D, -97.507100D},
        {1.375D, 0.326600D, -2.478300D, -97.507100D},
        {1.500D, -32.173400D, -2.478300D, -97.507100D}
    };
    public static final double[] CAMERA_ORIGIN = {0.000D, 25.920D, 0.000D};
    public static final double[] CAMERA_BASE = {0.000D, 0.000D, 0.000D};
    /**
     * The camera tracks end at 0.5 seconds, and later times hold the last key.
     */
    public static final double[][] CAMERA_POSITION = {
        {0.000D, 0.000D, 0.000D, 0.000D},
        {0.500D, 0.000D, 1.275D, -1.575D}
    };
    public static final double[][] CAMERA_ROTATION = {
        {0.000D, 0.000D, 0.000D, 0.000D},
        {0.500D, -30.000D, -17.500D, 0.000D}
    };
}
