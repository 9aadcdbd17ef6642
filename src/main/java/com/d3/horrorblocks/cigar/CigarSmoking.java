/*
 * Maps use ticks onto a repeating 76-tick smoking cycle and gives, for any tick, the draw
 * strength, whether smoke is being exhaled, and points along the cigar from CigarAnimationRig.
 */
package com.d3.horrorblocks.cigar;

public final class CigarSmoking {
    public static final int PERIOD = 76;
    /**
     * Negative ticks clamp to 0; for example, 80 ticks gives phase 4.
     */
    public static double phase(double ticks) { return Math.max(0.0D, ticks) % PERIOD; }
    public static double draw(double ticks) {
        double t = phase(ticks);
        // Ramps linearly to 1 over the first 10 phase ticks, then scales by one minus an eased
        // fade between SMOKE_END and RETURN_END.
        return Math.min(1.0D, t / 10.0D) * (1.0D - CigarLighting.ease((t - CigarAnimationRig.SMOKE_END) / (CigarAnimationRig.RETURN_END - CigarAnimationRig.SMOKE_END)));
    }
    /**
     * Exhale covers phases 43 up to 59, which is 16 ticks of each cycle.
     */
    public static boolean exhaling(double ticks) { double t = phase(ticks); return t >= 43.0D && t < 59.0D; }
    public static double yaw(double ticks) { return 0.0D; }
    public static double[] mouth(double ticks) { return CigarAnimationRig.point(ticks, false, 14.0D); }
    public static double[] point(double ticks, double modelX) { return CigarAnimationRig.point(ticks, false, modelX); }
    public static double[] ember(double ticks) { return point(ticks, -14.425D); }
    public static double[] grip(double ticks) { return point(ticks, 10.0D); }
}
