/*
 * Computes where each of up to three cans sits in a posed stack, and which can a point or ray
 * picks. It works in pixel units, where a block spans 0 to 16. Tables in CansPoseData supply
 * per-pose corners, pivots and base rotations. rotation and position add a keyframed fall for can
 * 2 in pose 2, and vertices turns each part about its pivot before offsetting it. hit and nearest
 * first turn their input by the block's quarter turns, then test only cans whose bit is set in the
 * mask, bit n standing for can n.
 */
package com.d3.horrorblocks.cans;

/**
 * Pose, fall and hit math for the cans, in model pixel units.
 */
public final class CansPoseMath {

    /**
     * Six quads of indices into a part's corners; hit splits each into triangles 0-1-2 and 0-2-3,
     * so each part needs at least eight corners.
     */
    private static final int[][] FACES = new int[][] {
        {3, 7, 5, 1}, {2, 3, 1, 0}, {6, 2, 0, 4},
        {7, 6, 4, 5}, {0, 1, 5, 4}, {3, 2, 6, 7}
    };

    /** Pose 3 uses the same base geometry as pose 0. */
    public static int logical(int pose) {
        return pose == 3 ? 0 : pose;
    }

    /**
     * Sets the lowest itemCount bits: 3 gives 0b111 = 7, and 0 gives 0.
     */
    public static int prefix(int itemCount) {
        return (1 << itemCount) - 1;
    }

    /**
     * Checks bits 0 to 2 only: mask 5 (0b101) gives 1, and 7 gives -1.
     */
    public static int firstMissing(int mask) {
        for (int index = 0; index < 3; index++) {
            if ((mask & (1 << index)) == 0) return index;
        }
        return -1;
    }

    /**
     * True only in logical pose 2 with can 2 present, can 1 absent, no fall running and
     * fallStartTick still negative.
     */
    public static boolean shouldFall(
        int pose,
        int mask,
        boolean alreadyFalling,
        long fallStartTick
    ) {
        return logical(pose) == 2
            && (mask & 4) != 0
            && (mask & 2) == 0
            && !alreadyFalling
            && fallStartTick < 0L;
    }

    /**
     * Interpolates rows of {time, x, y, z} linearly, holding the first or last row outside their
     * times; an empty table gives zeros. Rows {0,0,0,0} and {10,0,-4,0} at time 5 give progress
     * 0.5, so y is -2.
     */
    private static double[] sample(double[][] keyframes, double time) {
        if (keyframes.length == 0) return new double[3];
        if (time <= keyframes[0][0]) {
            return new double[] {keyframes[0][1], keyframes[0][2], keyframes[0][3]};
        }
        for (int index = 1; index < keyframes.length; index++) {
            if (time <= keyframes[index][0]) {
                double progress = (time - keyframes[index - 1][0])
                    / (keyframes[index][0] - keyframes[index - 1][0]);
                return new double[] {
                    keyframes[index - 1][1]
                        + (keyframes[index][1] - keyframes[index - 1][1]) * progress,
                    keyframes[index - 1][2]
                        + (keyframes[index][2] - keyframes[index - 1][2]) * progress,
                    keyframes[index - 1][3]
                        + (keyframes[index][3] - keyframes[index - 1][3]) * progress
                };
            }
        }
        return new double[] {
            keyframes[keyframes.length - 1][1],
            keyframes[keyframes.length - 1][2],
            keyframes[keyframes.length - 1][3]
        };
    }

    /**
     * Only raw pose 2, can 2 and a non-negative age get an offset; pose 3 and every other case
     * return zeros.
     */
    public static double[] position(int pose, int can, double age) {
        if (pose != 2 || can != 2 || age < 0.0) return new double[3];
        double[] position = sample(CansPoseData.FALL_POSITION, age);
        double[] rotation = rotation(pose, can, age);
        double[] origin = CansPoseData.ORIGIN[pose - 1][can];
        double ax = Math.toRadians(rotation[0]);
        double ay = Math.toRadians(rotation[1]);
        double az = Math.toRadians(rotation[2]);
        double cx = Math.cos(ax);
        double cy = Math.cos(ay);
        double cz = Math.cos(az);
        double sx = Math.sin(ax);
        double sy = Math.sin(ay);
        double sz = Math.sin(az);
        double lowest = Double.POSITIVE_INFINITY;
        // Repeats the rotation done in vertices but keeps only each corner's final y, to find the
        // lowest one; a lowest of -0.5 lifts the can by 0.525, while a lowest above 0.025 adds
        // nothing.
        for (double[][] part : CansPoseData.POSES[pose - 1][can]) {
            for (double[] vertex : part) {
                double dx = vertex[0] - origin[0];
                double dy = vertex[1] - origin[1];
                double dz = vertex[2] - origin[2];
                double y1 = cx * dy - sx * dz;
                double z1 = sx * dy + cx * dz;
                double x2 = cy * dx + sy * z1;
                lowest = Math.min(lowest, sz * x2 + cz * y1 + origin[1] + position[1]);
            }
        }
        // Lift the can so its lowest rotated vertex stays at least 0.025 above the floor.
        position[1] += Math.max(0.0, 0.025 - lowest);
        return position;
    }

    /**
     * Pose 0 has no rotation; otherwise the table entry, in degrees, is cloned so that adding the
     * fall leaves the shared table unchanged. The pose indexes the table as given, without passing
     * through logical.
     */
    public static double[] rotation(int pose, int can, double age) {
        if (pose == 0) return new double[3];
        double[] rotation = CansPoseData.ROTATION[pose - 1][can].clone();
        if (pose == 2 && can == 2 && age >= 0.0) {
            double[] fall = sample(CansPoseData.FALL_ROTATION, age);
            for (int axis = 0; axis < 3; axis++) rotation[axis] += fall[axis];
        }
        return rotation;
    }

    /**
     * Gives one can's parts in block-local pixels. The base pose returns the table arrays
     * themselves, not copies, so callers must not write into them; cans at or past visibleCount
     * get no parts.
     */
    public static double[][][] vertices(int pose, int visibleCount, int can, double age) {
        pose = logical(pose);
        if (pose == 0) {
            return can < visibleCount ? CansPoseData.BASE[visibleCount - 1][can] : new double[0][][];
        }
        double[][][] source = CansPoseData.POSES[pose - 1][can];
        double[][][] result = new double[source.length][][];
        double[] origin = CansPoseData.ORIGIN[pose - 1][can];
        double[] rotation = rotation(pose, can, age);
        double[] position = position(pose, can, age);
        double ax = Math.toRadians(rotation[0]);
        double ay = Math.toRadians(rotation[1]);
        double az = Math.toRadians(rotation[2]);
        double cx = Math.cos(ax);
        double cy = Math.cos(ay);
        double cz = Math.cos(az);
        double sx = Math.sin(ax);
        double sy = Math.sin(ay);
        double sz = Math.sin(az);
        // Each corner is moved relative to the pivot, turned about X, then Y, then Z, and moved
        // back by the pivot plus the fall offset, the same order the renderer uses.
        for (int part = 0; part < source.length; part++) {
            result[part] = new double[source[part].length][3];
            for (int index = 0; index < source[part].length; index++) {
                double dx = source[part][index][0] - origin[0];
                double dy = source[part][index][1] - origin[1];
                double dz = source[part][index][2] - origin[2];
                double y1 = cx * dy - sx * dz;
                double z1 = sx * dy + cx * dz;
                double x2 = cy * dx + sy * z1;
                double z2 = -sy * dx + cy * z1;
                result[part][index] = new double[] {
                    cz * x2 - sz * y1 + origin[0] + position[0],
                    sz * x2 + cz * y1 + origin[1] + position[1],
                    z2 + origin[2] + position[2]};
            }
        }
        return result;
    }

    /**
     * Returns the fraction t along the segment from start to end where it crosses triangle a, b,
     * c, or infinity on a miss. u and v are barycentric weights along a-b and a-c, and the
     * determinant's sign is not checked, so both sides of a face count.
     */
    private static double triangle(double[] start, double[] end, double[] a, double[] b, double[] c) {
        double dx = end[0] - start[0];
        double dy = end[1] - start[1];
        double dz = end[2] - start[2];
        double ex = b[0] - a[0];
        double ey = b[1] - a[1];
        double ez = b[2] - a[2];
        double fx = c[0] - a[0];
        double fy = c[1] - a[1];
        double fz = c[2] - a[2];
        double px = dy * fz - dz * fy;
        double py = dz * fx - dx * fz;
        double pz = dx * fy - dy * fx;
        double determinant = ex * px + ey * py + ez * pz;
        // A near-zero determinant means the segment is parallel to the triangle's plane.
        if (Math.abs(determinant) < 0.000000001) return Double.POSITIVE_INFINITY;
        double tx = start[0] - a[0];
        double ty = start[1] - a[1];
        double tz = start[2] - a[2];
        double u = (tx * px + ty * py + tz * pz) / determinant;
        if (u < 0.0 || u > 1.0) return Double.POSITIVE_INFINITY;
        double qx = ty * ez - tz * ey;
        double qy = tz * ex - tx * ez;
        double qz = tx * ey - ty * ex;
        double v = (dx * qx + dy * qy + dz * qz) / determinant;
        if (v < 0.0 || u + v > 1.0) return Double.POSITIVE_INFINITY;
        double t = (fx * qx + fy * qy + fz * qz) / determinant;
        return t >= 0.0 && t <= 1.0 ? t : Double.POSITIVE_INFINITY;
    }

    /** Returns the nearest hit can, turning the ray by the block rotation first. */
    public static int hit(
        int pose,
        int visibleCount,
        int mask,
        double age,
        int rotation,
        double[] from,
        double[] to
    ) {
        // Copies the endpoints so that turning them leaves the caller's arrays untouched.
        from = from.clone();
        to = to.clone();
        // Each turn maps (x, z) to (z, 16 - x), a quarter turn about the block's vertical center
        // line: (0, y, 0) becomes (0, y, 16).
        for (int turn = 0; turn < rotation; turn++) {
            for (double[] point : new double[][] {from, to}) {
                double x = point[0];
                point[0] = point[2];
                point[2] = 16.0 - x;
            }
        }
        // All t values lie on one segment, so the smallest is the nearest hit; ties keep the lower
        // can, and -1 means no face was struck.
        int best = -1;
        double bestHit = Double.POSITIVE_INFINITY;
        for (int can = 0; can < 3; can++) {
            if ((mask & (1 << can)) == 0) continue;
            for (double[][] part : vertices(pose, visibleCount, can, age)) {
                for (int[] face : FACES) {
                    double first = triangle(from, to, part[face[0]], part[face[1]], part[face[2]]);
                    double second = triangle(from, to, part[face[0]], part[face[2]], part[face[3]]);
                    double distance = Math.min(first, second);
                    if (distance < bestHit) {
                        bestHit = distance;
                        best = can;
                    }
                }
            }
        }
        return best;
    }

    /** Returns the can whose first part has its center closest to the point. */
    public static int nearest(int pose, int visibleCount, int mask, double age, int rotation, double[] point) {
        point = point.clone();
        for (int turn = 0; turn < rotation; turn++) {
            double value = point[0];
            point[0] = point[2];
            point[2] = 16.0 - value;
        }
        int best = -1;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (int can = 0; can < 3; can++) {
            if ((mask & (1 << can)) == 0) continue;
            double[][][] cube = vertices(pose, visibleCount, can, age);
            if (cube.length == 0) continue;
            double[] center = new double[3];
            // Sums the first part's corners divided by 8, which is their mean when the part has
            // exactly eight.
            for (double[] vertex : cube[0]) {
                for (int axis = 0; axis < 3; axis++) center[axis] += vertex[axis] / 8.0;
            }
            double distance = 0.0;
            for (int axis = 0; axis < 3; axis++) {
                distance += (point[axis] - center[axis]) * (point[axis] - center[axis]);
            }
            if (distance < bestDistance) {
                bestDistance = distance;
                best = can;
            }
        }
        return best;
    }
}
