package com.d3.horrorblocks.bottle;

/** Timeline and edge rules for the bottle break action. */
public final class BottleBreakRules {

    /**
     * Tick offsets measured from Start.
     */
    public static final int LEAD = 4;
    public static final int TOSS = 7;
    public static final int SWING = 20;
    public static final int IMPACT = 29;
    public static final int RECOVER = 31;
    public static final int END = 39;
    /**
     * 3/16 of a block, three pixels.
     */
    public static final double EDGE = 3.0D / 16.0D;
    public static final float DAMAGE = 3.0F;
    public static final float SPEED = 3.2F;

    /** Low side of a shape uses [minimum - 0.001, minimum + EDGE]. */
    public static boolean nearLow(final double center, final double minimum) {
        // The 0.001 slack admits hits on or just past the boundary despite floating-point error.
        return center >= minimum - 0.001D && center <= minimum + EDGE;
    }

    /** High side of a shape uses [maximum - EDGE, maximum + 0.001]. */
    public static boolean nearHigh(final double center, final double maximum) {
        return center <= maximum + 0.001D && center >= maximum - EDGE;
    }

    /**
     * Smoothstep on a value clamped to [0, 1]: 0.25 gives 0.15625, 0.5 gives 0.5.
     */
    public static double ease(final double value) {
        final double clamped = Math.max(0.0D, Math.min(1.0D, value));
        return clamped * clamped * (3.0D - 2.0D * clamped);
    }

    public static boolean impact(final long age) {
        // Half-open: ages 29 to 38.
        return age >= IMPACT && age < END;
    }
}
