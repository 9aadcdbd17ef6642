package com.d3.horrorblocks.largetrash;

// Model boxes of the large trash can facing south (two blocks wide towards east), in pixels: min xyz, max xyz, then 1 for the lid.
public final class LargeTrashGeometry {

    public static final double[][] BOXES = {
            {1, 0, 1, 31, 2, 15, 0},
            {1, 2, 1, 2, 21, 15, 0},
            {30, 2, 1, 31, 21, 15, 0},
            {2, 2, 1, 30, 21, 2, 0},
            {2, 2, 14, 30, 21, 15, 0},
            {0.5, 21, 1, 31.5, 22.65, 15.425, 1}
    };
}
