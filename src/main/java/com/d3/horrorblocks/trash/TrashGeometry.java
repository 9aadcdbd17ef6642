package com.d3.horrorblocks.trash;

// Model boxes of the trash can facing south, in pixels over both halves: min xyz, max xyz, then 1 for the lid.
public final class TrashGeometry {
  public static final double[][] BOXES = {{1, 0, 1, 15, 2, 15, 0}, {1, 2, 1, 2, 21, 15, 0}, {14, 2, 1, 15, 21, 15, 0},
      {2, 2, 1, 14, 21, 2, 0}, {2, 2, 14, 14, 21, 15, 0}, {.5, 21, 1, 15.5, 22.65, 15.425, 1}};
}
