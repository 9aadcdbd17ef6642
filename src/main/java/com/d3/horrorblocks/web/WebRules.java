package com.d3.horrorblocks.web;

/**
 * Chooses the web kind and facing index from a support mask whose bits follow the support order
 * south, west, north, east, up, down.
 */
public final class WebRules {
    private WebRules() {}

    /** @return {kind, facing index}, or null when there is no support at all. */
    public static int[] choose(int sides, int candidateDirection, int nearestTurn) {
        if (candidateDirection == 5 && (sides & 32) != 0)
            return new int[] {2, nearestTurn};

        // With a ceiling and any wall the result is kind 3 or 4. dir and (dir+3)%4 are adjacent in
        // the S, W, N, E ring. For example, sides 19 (ceiling, south, west) with candidate 0 gives
        // {4, 1}.
        if ((sides & 16) != 0) {
            for (int i = 0; i < 4; i++) {
                int dir = candidateDirection < 4
                        ? Math.floorMod(candidateDirection + i, 4) : i;
                if ((sides & (1 << dir)) != 0 && (sides & (1 << ((dir + 3) % 4))) != 0)
                    return new int[] {4, dir};
            }
            if ((sides & 15) != 0) {
                int first = candidateDirection < 4 && (sides & (1 << candidateDirection)) != 0
                        ? candidateDirection : Integer.numberOfTrailingZeros(sides & 15);
                return new int[] {3, first};
            }
        }
        if (candidateDirection == 4 && (sides & 16) != 0)
            return new int[] {1, nearestTurn};
        if (candidateDirection >= 0 && candidateDirection < 4
                && (sides & (1 << candidateDirection)) != 0)
            return new int[] {0, candidateDirection};
        if ((sides & 16) != 0)
            return new int[] {1, nearestTurn};
        // The fallback takes the lowest bit, so south beats west, north and east.
        if ((sides & 15) != 0)
            return new int[] {0, Integer.numberOfTrailingZeros(sides & 15)};
        if ((sides & 32) != 0)
            return new int[] {2, nearestTurn};
        return null;
    }
}
