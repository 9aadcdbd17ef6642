package com.d3.horrorblocks.cans;

/**
 * Pose and fall tables of the cans, in model pixel units. Corner index = 4 * (x max) + 2 * (y max) + (z max).
 */
public final class CansPoseData {
    private CansPoseData() {
    }

    /** [pose - 1][can]: the point each can turns about. */
    public static final double[][][] ORIGIN = {
        {{5, 0, 5}, {11, 2, 10}, {4.5, 0, 11.5}},
        {{4.5, 0, 5}, {11, 0, 8}, {11, 6.5, 8}}
    };

    /** [pose - 1][can]: degrees about x, y and z. Pose 1 lays the middle can on its side; pose 2 stacks the last can on it. */
    public static final double[][][] ROTATION = {
        {{0, 15, 0}, {90, -30, 0}, {0, 35, 0}},
        {{0, -15, 0}, {0, 0, 0}, {0, 20, 0}}
    };

    /** [pose - 1][can][part][corner], before the rotation. */
    public static final double[][][][][] POSES = {
        {can(5, 0, 5), can(11, -1, 10), can(4.5, 0, 11.5)},
        {can(4.5, 0, 5), can(11, 0, 8), can(11, 6.5, 8)}
    };

    /** [count - 1][can][part][corner]: the cans standing side by side. */
    public static final double[][][][][] BASE = {
        {can(8, 0, 8)},
        {can(11, 0, 10.5), can(5, 0, 5.5)},
        {can(10, 0, 11.5), can(11, 0, 4.5), can(4, 0, 7.5)}
    };

    /** {tick, x, y, z}: the top can of pose 2 dropping to the floor once the can under it is gone. */
    public static final double[][] FALL_POSITION = {
        {0, 0, 0, 0}, {3, 0, -2, 0.2}, {6, 0, -6.5, 0.5}, {8, 0, -6.5, 0.5}
    };

    /** {tick, x, y, z} degrees added to its rotation while it tips onto its side. */
    public static final double[][] FALL_ROTATION = {
        {0, 0, 0, 0}, {3, 20, 0, 0}, {6, 80, 0, 0}, {8, 90, 0, 0}
    };

    /** A can standing on (x, y, z): its body and its lid. */
    private static double[][][] can(double x, double y, double z) {
        return new double[][][] {
            box(x - 2, y, z - 2, x + 2, y + 6, z + 2),
            box(x - 1.5, y + 6, z - 1.5, x + 1.5, y + 6.5, z + 1.5)
        };
    }

    private static double[][] box(double x0, double y0, double z0, double x1, double y1, double z1) {
        double[][] corners = new double[8][];
        for (int index = 0; index < 8; index++) {
            corners[index] = new double[] {(index & 4) == 0 ? x0 : x1, (index & 2) == 0 ? y0 : y1, (index & 1) == 0 ? z0 : z1};
        }
        return corners;
    }
}
