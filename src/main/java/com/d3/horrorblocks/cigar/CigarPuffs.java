package com.d3.horrorblocks.cigar;

/** Puff counting and the end-of-cigar check. */
public final class CigarPuffs {

  public static final int MAX = 5;

  /** On release a puff counts inside phase [18,43); while held it counts at phase 43. */
  public static boolean countAt(int ticks, boolean releasePuff) {
    // The phase is truncated to whole ticks before comparing.
    int phase = (int) CigarSmoking.phase(ticks);
    return releasePuff ? phase >= 18 && phase < 43 : phase == 43;
  }

  /** Finished once the puffs are spent: at once on release, otherwise from phase 59. */
  public static boolean finished(int puffs, int ticks, boolean releasePuff) {
    // A held puff waits for phase 59 before disposal, while a release disposes at once.
    return puffs >= MAX && (releasePuff || CigarSmoking.phase(ticks) >= 59.0);
  }
}
