package com.d3.horrorblocks.decor;

/**
 * Picks one of four rotations from the quarter of the block, relative to its
 * center, that the given world position lies in. The result indexes
 * north, east, south, west.
 */
public final class CoffeePlacement {
    /**
     * A position exactly on a center line counts as east or south, because the checks use >=.
     */
    public static int turn(double x, double z, int blockX, int blockZ) {
        boolean east = x >= blockX + 0.5;
        boolean south = z >= blockZ + 0.5;
        return east ? south ? 0 : 3 : south ? 1 : 2;
    }
}
