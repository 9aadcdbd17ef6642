package com.d3.horrorblocks.cans;

/** Small deterministic rules for can colors and placement. */
public final class CansRules {
    private CansRules() {
    }

    /** Picks one of three colors from a splitmix64-style hash of the seed and can index. */
    public static int color(long seed, int can) {
        // Using can + 1 means can 0 still adds the increment. floorMod keeps the result in 0 to 2
        // even when the hash is negative.
        long mixed = seed + -7046029254386353131L * (can + 1);
        mixed = (mixed ^ mixed >>> 30) * -4658895280553007687L;
        mixed = (mixed ^ mixed >>> 27) * -7723592293110705685L;
        mixed ^= mixed >>> 31;
        return Math.floorMod((int) (mixed ^ mixed >>> 32), 3);
    }

    /** Steps to the next of three values, wrapping back to 0. */
    public static int next(int color) {
        return (color + 1) % 3;
    }

    /** Returns the index of the can center nearest to (x, z), by squared horizontal distance. */
    public static int nearest(int count, double x, double z) {
        // Centres are in pixel units. count must be 1 to 3, and any value other than 1 or 2 uses
        // the three-can layout. A count of 0 returns 0, and ties keep the lower index.
        double[][] centers = switch (count) {
            case 1 -> new double[][] {{8.0, 8.0}};
            case 2 -> new double[][] {{11.0, 10.5}, {5.0, 5.5}};
            default -> new double[][] {{10.0, 11.5}, {11.0, 4.5}, {4.0, 7.5}};
        };
        int best = 0;
        double distance = Double.MAX_VALUE;
        for (int index = 0; index < count; index++) {
            double dx = x - centers[index][0];
            double dz = z - centers[index][1];
            double next = dx * dx + dz * dz;
            if (next < distance) {
                distance = next;
                best = index;
            }
        }
        return best;
    }
}
