/*
 * Keyframe tables for the bottle and camera, indexed by animation 0 or 1, with rows {seconds, x,
 * y, z} in ascending time. Positions are in sixteenths of a block and angles in degrees. ORIGIN
 * arrays are pivots, and BASE arrays are fixed angles added to every sample.
 */
package com.d3.horrorblocks.bottle;

public final class BottleAnimationData {
    public static final double[] BOTTLE_ORIGIN = {6.0, 13.0, -2.0};
    public static final double[] BOTTLE_BASE = {-132.5, 0.0, 180.0};

    /**
     * Animation 0 ends at 1.25 s and animation 1 at 0.75 s, the times that pose and raw sample at
     * the ends.
     */
    public static final double[][][] BOTTLE_POSITION = {
            {{0.0, 0.0, 2.0, -13.0}, {0.25, 0.0, 5.0, -15.0}, {0.5, 0.0, 7.0, -15.0},
                    {0.75, 0.0, 6.0, -16.0}, {1.0, 0.0, 4.0, -18.0}, {1.25, 0.0, 2.0, -20.0}},
            {{0.0, 0.0, 2.0, -20.0}, {0.5, 0.0, 15.0, -20.0}, {0.75, 0.0, 3.0, -20.0}},
    };

    public static final double[][][] BOTTLE_ROTATION = {
            {{0.0, 0.0, 0.0, 0.0}, {0.25, -27.5, 0.0, 0.0}, {0.5, -57.5, 0.0, 0.0},
                    {0.75, -85.0, 0.0, 0.0}, {1.0, -112.5, 0.0, 0.0}, {1.25, -140.0, 0.0, 0.0}},
            {{0.0, -140.0, 0.0, 0.0}, {0.5, -187.5, 0.0, 0.0}, {0.75, -145.0, 0.0, 0.0}},
    };

    public static final double[] CAMERA_ORIGIN = {0.0, 25.92, 0.0};
    public static final double[] CAMERA_BASE = {0.0, 0.0, 0.0};

    /**
     * Each camera track has one key, so sampling it gives a constant for any time.
     */
    public static final double[][][] CAMERA_POSITION = {
            {{0.0, 0.0, 0.0, -0.2}},
            {{0.0, 0.0, 0.0, -0.95}},
    };

    public static final double[][][] CAMERA_ROTATION = {
            {{0.0, -10.0, 0.0, 0.0}},
            {{0.0, -10.0, 0.0, 0.0}},
    };
}
