// Stand-in for net.minecraft.world.phys.shapes.Shapes (Minecraft 1.21.1).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {}

    public interface DoubleLineConsumer {
        void consume(double x1, double y1, double z1, double x2, double y2, double z2);
    }

    public static VoxelShape empty() { return EMPTY; }
    public static VoxelShape block() { return BLOCK; }
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        if (x1 > x2 || y1 > y2 || z1 > z2) throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
        return create(x1, y1, z1, x2, y2, z2);
    }
    public static VoxelShape create(double x1, double y1, double z1, double x2, double y2, double z2) {
        return x2 - x1 < 1.0E-7 || y2 - y1 < 1.0E-7 || z2 - z1 < 1.0E-7 ? EMPTY : new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }
    public static VoxelShape create(AABB b) { return create(b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ); }
    /**
     * Boxes are only concatenated, so overlaps stay, unlike Minecraft, which unites them with OR
     * and optimizes the result.
     */
    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        List<AABB> all = new ArrayList<>(first.boxes);
        for (VoxelShape s : others) all.addAll(s.boxes);
        return new VoxelShape(all);
    }
    /**
     * An op that is true for two empty inputs is not rejected here; Minecraft throws
     * IllegalArgumentException.
     */
    public static VoxelShape join(VoxelShape a, VoxelShape b, BooleanOp op) { return new VoxelShape(cells(a, b, op, false)); }
    public static boolean joinIsNotEmpty(VoxelShape a, VoxelShape b, BooleanOp op) { return !cells(a, b, op, true).isEmpty(); }

    /** Splits space at every box edge of both shapes and keeps the cells for which op holds. */
    private static List<AABB> cells(VoxelShape a, VoxelShape b, BooleanOp op, boolean firstOnly) {
        double[] xs = edges(a, b, 0), ys = edges(a, b, 1), zs = edges(a, b, 2);
        List<AABB> out = new ArrayList<>();
        for (int i = 0; i + 1 < xs.length; i++) for (int j = 0; j + 1 < ys.length; j++) for (int k = 0; k + 1 < zs.length; k++) {
            double cx = (xs[i] + xs[i + 1]) / 2, cy = (ys[j] + ys[j + 1]) / 2, cz = (zs[k] + zs[k + 1]) / 2;
            if (!op.apply(inside(a, cx, cy, cz), inside(b, cx, cy, cz))) continue;
            out.add(new AABB(xs[i], ys[j], zs[k], xs[i + 1], ys[j + 1], zs[k + 1]));
            if (firstOnly) return out;
        }
        return out;
    }
    private static double[] edges(VoxelShape a, VoxelShape b, int axis) {
        TreeSet<Double> set = new TreeSet<>();
        for (VoxelShape s : new VoxelShape[] {a, b}) for (AABB box : s.boxes) {
            set.add(axis == 0 ? box.minX : axis == 1 ? box.minY : box.minZ);
            set.add(axis == 0 ? box.maxX : axis == 1 ? box.maxY : box.maxZ);
        }
        return set.stream().mapToDouble(Double::doubleValue).toArray();
    }
    private static boolean inside(VoxelShape s, double x, double y, double z) {
        for (AABB box : s.boxes) if (box.contains(x, y, z)) return true;
        return false;
    }
}
