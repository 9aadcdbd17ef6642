/*
 * Turns a bottom slab's geometry upright. point works on unit-cube positions and normal on signed
 * integer vectors, both with the same axis swap, so surfaces and their normals turn together.
 */
package com.d3.horrorblocks.slabs;

public final class VerticalSlabTransform {
    public static float[] point(int facing, float a, float b, float c) {
        return switch (facing) {
            // Example: a bottom half with y from 0 to 0.5 ends up at z from 0.5 to 1.
            case 0 -> new float[] {a, c, 1F - b};
            case 1 -> new float[] {b, 1F - a, c};
            case 2 -> new float[] {a, 1F - c, b};
            default -> new float[] {1F - b, a, c};
        };
    }

    public static int[] normal(int facing, int a, int b, int c) {
        return switch (facing) {
            case 0 -> new int[] {a, c, -b};
            case 1 -> new int[] {b, -a, c};
            case 2 -> new int[] {a, -c, b};
            default -> new int[] {-b, a, c};
        };
    }
}
