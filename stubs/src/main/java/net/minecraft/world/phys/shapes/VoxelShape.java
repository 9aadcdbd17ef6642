// Stand-in for net.minecraft.world.phys.shapes.VoxelShape (Minecraft 1.21.1).
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VoxelShape {
    final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = Collections.unmodifiableList(boxes); }

    public boolean isEmpty() { return boxes.isEmpty(); }
    public List<AABB> toAabbs() { return new ArrayList<>(boxes); }
    /**
     * Returns this shape as is; Minecraft's optimize rebuilds it with its boxes merged.
     */
    public VoxelShape optimize() { return this; }
    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB out = boxes.get(0);
        for (AABB b : boxes) out = out.minmax(b);
        return out;
    }
    public double min(Direction.Axis axis) { return boxes.isEmpty() ? Double.POSITIVE_INFINITY : bounds().min(axis); }
    public double max(Direction.Axis axis) { return boxes.isEmpty() ? Double.NEGATIVE_INFINITY : bounds().max(axis); }
    public VoxelShape move(double dx, double dy, double dz) {
        List<AABB> moved = new ArrayList<>();
        for (AABB b : boxes) moved.add(b.move(dx, dy, dz));
        return new VoxelShape(moved);
    }
    public VoxelShape move(Vec3 v) { return move(v.x, v.y, v.z); }
    public VoxelShape getFaceShape(Direction face) {
        List<AABB> out = new ArrayList<>();
        Direction.Axis axis = face.getAxis();
        for (AABB b : boxes) {
            boolean touches = face.getAxisDirection() == Direction.AxisDirection.POSITIVE ? b.max(axis) >= 1 - 1.0E-7 : b.min(axis) <= 1.0E-7;
            if (!touches) continue;
            out.add(new AABB(axis == Direction.Axis.X ? 0 : b.minX, axis == Direction.Axis.Y ? 0 : b.minY, axis == Direction.Axis.Z ? 0 : b.minZ,
                    axis == Direction.Axis.X ? 1 : b.maxX, axis == Direction.Axis.Y ? 1 : b.maxY, axis == Direction.Axis.Z ? 1 : b.maxZ));
        }
        return new VoxelShape(out);
    }
    /**
     * Unlike Minecraft, a near-zero ray is not answered with null, and inside is set when best is
     * 0, where Minecraft tests a point 0.001 along the ray.
     */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        double best = Double.POSITIVE_INFINITY;
        Direction face = null;
        Vec3 delta = to.subtract(from);
        for (AABB local : boxes) {
            AABB b = local.move(pos);
            double t0 = 0, t1 = 1;
            Direction entered = null;
            boolean miss = false;
            for (Direction.Axis axis : Direction.Axis.values()) {
                double o = from.get(axis), d = delta.get(axis), lo = b.min(axis), hi = b.max(axis);
                if (Math.abs(d) < 1.0E-12) { if (o < lo || o > hi) { miss = true; break; } continue; }
                double a = (lo - o) / d, c = (hi - o) / d;
                double near = Math.min(a, c);
                if (near > t0) { t0 = near; entered = Direction.fromAxisAndDirection(axis, d > 0 ? Direction.AxisDirection.NEGATIVE : Direction.AxisDirection.POSITIVE); }
                t1 = Math.min(t1, Math.max(a, c));
                if (t0 > t1) { miss = true; break; }
            }
            if (miss || t0 >= best) continue;
            best = t0;
            face = entered != null ? entered : Direction.getNearest(-delta.x, -delta.y, -delta.z);
        }
        return face == null ? null : new BlockHitResult(from.add(delta.scale(best)), face, pos, best == 0);
    }
    @Override public String toString() { return "VoxelShape" + boxes; }
}
