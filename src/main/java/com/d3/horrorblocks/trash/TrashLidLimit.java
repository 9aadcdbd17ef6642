package com.d3.horrorblocks.trash;

import com.d3.horrorblocks.largetrash.LargeTrashBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

// How far a can's lid (the boxes marked 1, hinged at y 21, z 1 px) can swing, as a share of its 162.5 degrees,
// before it meets a block that is not part of the can.
public final class TrashLidLimit {
  public static float maximum(Level level, BlockPos anchor, int turn, double[][] boxes, Predicate<BlockPos> self) {
    if (level == null) return 1;
    List<double[]> lids = new ArrayList<>();
    double reach = 0, minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
    for (var box : boxes)
      if (box[6] == 1) {
        lids.add(box);
        reach = Math.max(reach, Math.hypot(Math.max(21 - box[1], box[4] - 21), Math.max(1 - box[2], box[5] - 1)));
        minX = Math.min(minX, box[0]);
        maxX = Math.max(maxX, box[3]);
      }
    // Everything the lid can reach while it swings around the hinge.
    var area = LargeTrashBlock.bounds(anchor, Direction.from2DDataValue(turn),
        new double[] {minX, 21 - reach, 1 - reach, maxX, 21 + reach, 1 + reach});
    List<double[]> obstacles = new ArrayList<>();
    for (var position : BlockPos.betweenClosed(BlockPos.containing(area[0], area[1], area[2]),
        BlockPos.containing(area[3], area[4], area[5]))) {
      if (self.test(position)) continue;
      for (var box : level.getBlockState(position).getCollisionShape(level, position).toAabbs())
        obstacles.add(local(box.move(position), anchor, turn));
    }
    if (obstacles.isEmpty()) return 1;
    double free = 0;
    for (int step = 1; step <= 32; step++) {
      if (meets(lids, obstacles, step / 32.0)) {
        double blocked = step / 32.0;
        for (int i = 0; i < 6; i++) {
          double middle = (free + blocked) / 2;
          if (meets(lids, obstacles, middle)) blocked = middle;
          else free = middle;
        }
        return (float) free;
      }
      free = step / 32.0;
    }
    return 1;
  }

  // A world box in pixels of the unturned can.
  private static double[] local(AABB box, BlockPos anchor, int turn) {
    double[] local = {(box.minX - anchor.getX()) * 16, (box.minY - anchor.getY()) * 16, (box.minZ - anchor.getZ()) * 16,
        (box.maxX - anchor.getX()) * 16, (box.maxY - anchor.getY()) * 16, (box.maxZ - anchor.getZ()) * 16};
    for (int i = 0; i < turn; i++) {
      double oldMinX = local[0], oldMaxX = local[3];
      local[0] = local[2];
      local[3] = local[5];
      local[2] = 16 - oldMaxX;
      local[5] = 16 - oldMinX;
    }
    return local;
  }

  // Whether a lid box swung open by `open` overlaps an obstacle: apart along x, or along one of the four edge
  // directions of the two rectangles they make across the hinge, they miss.
  private static boolean meets(List<double[]> lids, List<double[]> obstacles, double open) {
    double angle = Math.toRadians(open * 162.5), c = Math.cos(angle), s = Math.sin(angle);
    double[][] axes = {{1, 0}, {0, 1}, {c, -s}, {s, c}};
    for (var lid : lids)
      next: for (var obstacle : obstacles) {
        if (lid[3] <= obstacle[0] + 1e-4 || obstacle[3] <= lid[0] + 1e-4) continue;
        for (var axis : axes) {
          double lidLow = Double.MAX_VALUE, lidHigh = -Double.MAX_VALUE, low = Double.MAX_VALUE, high = -Double.MAX_VALUE;
          for (int corner = 0; corner < 4; corner++) {
            double y = ((corner & 1) == 0 ? lid[1] : lid[4]) - 21, z = ((corner & 2) == 0 ? lid[2] : lid[5]) - 1;
            double swung = (c * y + s * z + 21) * axis[0] + (-s * y + c * z + 1) * axis[1];
            double fixed = ((corner & 1) == 0 ? obstacle[1] : obstacle[4]) * axis[0]
                + ((corner & 2) == 0 ? obstacle[2] : obstacle[5]) * axis[1];
            lidLow = Math.min(lidLow, swung);
            lidHigh = Math.max(lidHigh, swung);
            low = Math.min(low, fixed);
            high = Math.max(high, fixed);
          }
          if (lidHigh <= low + 1e-4 || high <= lidLow + 1e-4) continue next;
        }
        return true;
      }
    return false;
  }
}
