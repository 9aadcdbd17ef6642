package com.d3.horrorblocks.cigar;

/**
 * Lighter timing and emitter points, expressed through CigarAnimationRig.
 */
public final class CigarLighting {

  /**
   * In carried ticks. 29 is about source tick 18.1, inside the flame window of source 14 to 23.
   */
  public static final int IGNITE = 29;
  public static final int END = 48;

  public static final float YAW = -55.0F;

  /** Carried ticks run 1.6x faster than the source animation. */
  public static double sourceTicks(double ticks) {
    // For example, 32 carried ticks equals source tick 20.
    return ticks / 1.6;
  }

  public static double clamp(double x) {
    return Math.max(0.0, Math.min(1.0, x));
  }

  public static double ease(double x) {
    x = clamp(x);
    // Smoothstep: 0 maps to 0, 0.5 to 0.5 and 1 to 1, with flat ends.
    return x * x * (3.0 - 2.0 * x);
  }

  public static double mix(double a, double b, double t) {
    return a + (b - a) * t;
  }

  /** The flame shows between source ticks 14 and 23. */
  public static boolean flame(double ticks) {
    double t = sourceTicks(ticks);
    // In carried ticks this is 22.4 to 36.8.
    return t >= 14.0 && t < 23.0;
  }

  public static boolean ignite(int ticks) {
    return ticks >= IGNITE;
  }

  /** Lid opening, clamped to [0, 1]. */
  public static double cap(double ticks) {
    return clamp(CigarAnimationRig.lidOpening(ticks));
  }

  public static double reveal(double ticks) {
    double t = sourceTicks(ticks);
    // Fades in over source ticks 0 to 4 and out over 24 to 30.
    return ease(t / 4.0) * (1.0 - ease((t - 24.0) / 6.0));
  }

  public static double approach(double ticks) {
    double t = sourceTicks(ticks);
    // Rises over source ticks 4 to 14 and falls over 24 to 30.
    return ease((t - 4.0) / 10.0) * (1.0 - ease((t - 24.0) / 6.0));
  }

  public static double[] mouth(double ticks) {
    return CigarAnimationRig.point(ticks, true, 14.0);
  }

  public static double[] cigarPoint(double ticks, double modelX) {
    return CigarAnimationRig.point(ticks, true, modelX);
  }

  /** The flame emitter point. */
  public static double[] ember(double ticks) {
    return CigarAnimationRig.point(ticks, true, -14.425);
  }

  /** The finger grip point. */
  public static double[] grip(double ticks) {
    return CigarAnimationRig.point(ticks, true, 10.0);
  }
}
