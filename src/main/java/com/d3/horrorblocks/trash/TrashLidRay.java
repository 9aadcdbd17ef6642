package com.d3.horrorblocks.trash;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

// Where a line first meets a can's lid swung open by `open` (of 162.5 degrees about y 21, z 1 px):
// the distance from its start, or infinity when it misses.
public final class TrashLidRay {
  public static double hit(Vec3 from, Vec3 to, BlockPos anchor, int turn, float open) {
    return hit(from, to, anchor, turn, open, TrashGeometry.BOXES);
  }

  public static double hit(Vec3 from, Vec3 to, BlockPos anchor, int turn, float open, double[][] boxes) {
    double[] start = lidFrame(from, anchor, turn, open), end = lidFrame(to, anchor, turn, open);
    double first = Double.POSITIVE_INFINITY;
    for (var box : boxes) {
      if (box[6] != 1) continue;
      double near = 0, far = 1;
      for (int axis = 0; axis < 3; axis++) {
        double step = end[axis] - start[axis];
        if (Math.abs(step) < 1e-9) {
          if (start[axis] < box[axis] || start[axis] > box[axis + 3]) far = -1;
          continue;
        }
        double a = (box[axis] - start[axis]) / step, b = (box[axis + 3] - start[axis]) / step;
        near = Math.max(near, Math.min(a, b));
        far = Math.min(far, Math.max(a, b));
      }
      if (near <= far) first = Math.min(first, near);
    }
    return first * from.distanceTo(to);
  }

  // A world point in pixels of the unturned can, with the lid's swing undone.
  private static double[] lidFrame(Vec3 point, BlockPos anchor, int turn, float open) {
    double x = (point.x - anchor.getX()) * 16, y = (point.y - anchor.getY()) * 16 - 21, z = (point.z - anchor.getZ()) * 16;
    for (int i = 0; i < turn; i++) {
      var oldX = x;
      x = z;
      z = 16 - oldX;
    }
    double angle = Math.toRadians(open * 162.5), c = Math.cos(angle), s = Math.sin(angle);
    return new double[] {x, c * y - s * (z - 1) + 21, s * y + c * (z - 1) + 1};
  }
}
