package com.d3.horrorblocks.trashloot;

/**
 * The player rig that climbs into a can, in model pixels (feet at y 0, facing -Z, the can's middle at z -17).
 * Tracks per bone: position, rotation (degrees, XYZ), scale; keys {pose time, x, y, z}. The head is drawn apart.
 */
public final class TrashHideRigData {
    public static final String[] NAMES = {"root", "Body", "Head", "RightArm", "LeftArm", "RightLeg", "LeftLeg"};
    public static final int[] PARENTS = {-1, 0, 1, 1, 1, 0, 0};
    public static final double[][] ORIGINS = {{0, 0, 0}, {0, 24, 0}, {0, 24, 0}, {5, 22, 0}, {-5, 22, 0}, {1.9, 12, 0}, {-1.9, 12, 0}};

    private static final double[][] STILL = {{0, 0, 0, 0}};
    private static final double[][] ONE = {{0, 1, 1, 1}};
    public static final double[][][][] TRACKS = {
            {{{0, 0, 0, 0}, {0.54167, 0, 10, -8}, {1.125, 0, 0, -17}}, STILL, ONE},
            {STILL, {{0, 0, 0, 0}, {0.54167, -60, 0, 0}, {1.125, -15, 0, 0}}, ONE},
            {STILL, STILL, ONE},
            {STILL, {{0, 80, 0, 0}, {0.54167, 160, 0, 0}, {1.125, 70.76, 0, 0}}, ONE},
            {STILL, {{0, 80, 0, 0}, {0.54167, 160, 0, 0}, {1.16667, 70.76, 0, 0}, {1.33333, -16.62, 0, 0}, {1.5, 70.76, 0, 0}}, ONE},
            {STILL, {{0, 0, 0, 0}, {0.54167, -20, 0, 0}, {1.125, 50, 0, 8}}, ONE},
            {STILL, {{0, 0, 0, 0}, {0.54167, -20, 0, 0}, {1.125, 50, 0, -8}}, ONE}};

    // Body and jacket, then each arm and leg with its sleeve or trouser layer.
    public static final double[][] BOXES = {
            {-4, 12, -2, 4, 24, 2, 0}, {-4, 12, -2, 4, 24, 2, 0.25},
            {4, 12, -2, 8, 24, 2, 0}, {4, 12, -2, 8, 24, 2, 0.25},
            {-8, 12, -2, -4, 24, 2, 0}, {-8, 12, -2, -4, 24, 2, 0.25},
            {-0.1, 0, -2, 3.9, 12, 2, 0}, {-0.1, 0, -2, 3.9, 12, 2, 0.25},
            {-3.9, 0, -2, 0.1, 12, 2, 0}, {-3.9, 0, -2, 0.1, 12, 2, 0.25}};
    public static final int[] BONES = {1, 1, 3, 3, 4, 4, 5, 5, 6, 6};
    public static final double[][][] UV = {
            skin(16, 16, 8), skin(16, 32, 8), skin(40, 16, 4), skin(40, 32, 4), skin(32, 48, 4), skin(48, 48, 4),
            skin(0, 16, 4), skin(0, 32, 4), skin(16, 48, 4), skin(0, 48, 4)};
    public static final boolean[] OVERLAY = {false, true, false, true, false, true, false, true, false, true};

    // The faces -Z, +X, +Z, -X, +Y, -Y of a width x 12 x 4 box laid out on the skin from (u, v).
    private static double[][] skin(int u, int v, int width) {
        return new double[][] {
                {u + 4, v + 4, u + 4 + width, v + 16}, {u, v + 4, u + 4, v + 16},
                {u + 8 + width, v + 4, u + 8 + 2 * width, v + 16}, {u + 4 + width, v + 4, u + 8 + width, v + 16},
                {u + 4 + width, v + 4, u + 4, v}, {u + 4 + 2 * width, v, u + 4 + width, v + 4}};
    }
}
