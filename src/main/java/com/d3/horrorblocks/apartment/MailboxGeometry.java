package com.d3.horrorblocks.apartment;

public final class MailboxGeometry {

    // Pixel boxes of the north-facing mailbox per door mask (bit 0 bottom, bit 1 middle, bit 2 top)
    public static final double[][][] BOXES = new double[8][][];

    private static final double[] BODY = {0.0, 0.5, 10.5, 16.0, 16.0, 16.0};
    private static final double[][] DOORS = {{1.0, 5.4}, {6.0, 10.4}, {11.1, 15.5}};

    static {
        for (int mask = 0; mask < 8; mask++) {
            double[][] boxes = new double[4][];
            boxes[0] = BODY;
            for (int door = 0; door < 3; door++) {
                double y0 = DOORS[door][0];
                double y1 = DOORS[door][1];
                // A closed door lies on the front; an open one stands 25 degrees out from its hinge at x = 0
                boxes[door + 1] = (mask & (1 << door)) == 0 ? new double[] {0.0, y0, 10.0, 16.0, y1, 10.5}
                    : new double[] {0.0, y0, 3.2, 14.5, y1, 10.0};
            }
            BOXES[mask] = boxes;
        }
    }

    private MailboxGeometry() {
    }
}
