/*
 * Holds the kit door's hinge pivot in block units, its swing length in ticks and its full swing
 * angle, and turns elapsed time into a progress value clamped to 0..1.
 */
package com.d3.horrorblocks.kit;

public final class KitDoorAnimation {
    public static final double X = 4.45 / 16.0;
    public static final double Y = 6.075 / 16.0;
    public static final double Z = 0.84765625;
    public static final float TICKS = 10.0F;
    public static final float ANGLE = 87.5F;

    public static float progress(float from, boolean open, double elapsed) {
        // Starting at 0.4 and opening with 3 ticks elapsed gives 0.4 + 3/10 = 0.7, and a negative
        // elapsed time counts as zero.
        float value = from + (open ? 1 : -1) * (float)Math.max(0, elapsed) / TICKS;
        return Math.max(0, Math.min(1, value));
    }
}
