/*
 * Geometry helpers for cutting textured polygons against planes in a pose's local space. lidPlane
 * builds one plane from a rotating lid height, box builds six planes around a box, and clip keeps
 * the part of a polygon on the non-negative side of one plane. Each plane is a float[4] {a, b, c,
 * d}, with signed distance a*x + b*y + c*z + d.
 */
package com.d3.horrorblocks.trashloot;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class TrashHideClip {
    /**
     * Vertex position with u, v texture coordinates, interpolated together when clip cuts an edge.
     */
    public record V(Vector3f p, float u, float v) {
    }

    /**
     * lidHeight is affine in the input point, so sampling it at the origin and the three unit
     * points gives exact plane coefficients. The plane's distance then equals 1.3125 - 0.002 -
     * lidHeight, non-negative where the point's rotated height is at most 1.3105.
     */
    public static float[] lidPlane(Matrix4f pose, double minX, double minZ, int turns, float progress) {
        Vector3f zero = new Vector3f();
        Vector3f x = new Vector3f(1, 0, 0);
        Vector3f y = new Vector3f(0, 1, 0);
        Vector3f z = new Vector3f(0, 0, 1);
        float lid0 = lidHeight(zero, pose, minX, minZ, turns, progress);
        return new float[] {
                lid0 - lidHeight(x, pose, minX, minZ, turns, progress),
                lid0 - lidHeight(y, pose, minX, minZ, turns, progress),
                lid0 - lidHeight(z, pose, minX, minZ, turns, progress),
                1.3125f - lid0 - 0.002f
        };
    }

    /**
     * Offsets the transformed x and z by minX and minZ, then applies turns quarter turns inside
     * the unit square; one turn maps (0.25, 0.0) to (0.0, 0.75). The point is then rotated by
     * progress * 162.5 degrees about a horizontal axis at z 0.0625 and height 1.3125, and its new
     * height returned; at progress 0 this is just the transformed y.
     */
    private static float lidHeight(Vector3f point, Matrix4f pose, double minX, double minZ, int turns, float progress) {
        Vector3f v = pose.transformPosition(new Vector3f(point));
        double rx = v.x + minX;
        double rz = v.z + minZ;
        // quarter turns within the block
        for (int i = 0; i < turns; i++) {
            double z = rz;
            rz = 1.0 - rx;
            rx = z;
        }
        double open = Math.toRadians(progress * 162.5);
        double ox = rz - 0.0625;
        double oy = v.y - 1.3125;
        return (float) (Math.cos(open) * oy - Math.sin(open) * ox + 1.3125);
    }

    /**
     * A single-plane Sutherland–Hodgman pass that keeps vertices with distance of at least zero.
     * It returns the input list itself when no vertex is outside, and an immutable empty list when
     * none is inside.
     */
    public static List<V> clip(List<V> input, float[] plane) {
        if (input.isEmpty()) {
            return input;
        }
        boolean inside = false;
        boolean outside = false;
        for (V v : input) {
            if (distance(v, plane) >= 0.0f) {
                inside = true;
            } else {
                outside = true;
            }
        }
        if (!outside) {
            return input;
        }
        if (!inside) {
            return List.of();
        }
        // Capacity size + 1, because one plane cut adds at most one vertex to a convex polygon.
        List<V> output = new ArrayList<>(input.size() + 1);
        V previous = input.get(input.size() - 1);
        float previousDistance = distance(previous, plane);
        for (V next : input) {
            float nextDistance = distance(next, plane);
            if ((previousDistance >= 0.0f) != (nextDistance >= 0.0f)) {
                // The signs differ, so the denominator is never zero; previous 0.2 and next -0.6
                // give amount 0.25, a quarter of the way along the edge.
                float amount = previousDistance / (previousDistance - nextDistance);
                output.add(new V(new Vector3f(previous.p).lerp(next.p, amount),
                        previous.u + (next.u - previous.u) * amount,
                        previous.v + (next.v - previous.v) * amount));
            }
            if (nextDistance >= 0.0f) {
                output.add(next);
            }
            previous = next;
            previousDistance = nextDistance;
        }
        return output;
    }

    private static float distance(V vertex, float[] plane) {
        return vertex.p.x * plane[0] + vertex.p.y * plane[1] + vertex.p.z * plane[2] + plane[3];
    }

    /**
     * Each row of the pose's upper 3x4 part, plus translation, gives one transformed coordinate.
     * Two planes per axis keep that coordinate between segment[axis] and segment[axis + 3], giving
     * six planes in min, max order for x, y, z.
     */
    public static List<float[]> box(Matrix4f pose, Vector3f translation, double[] segment) {
        List<float[]> planes = new ArrayList<>();
        float[][] matrix = {
                {pose.m00(), pose.m10(), pose.m20(), pose.m30() + translation.x},
                {pose.m01(), pose.m11(), pose.m21(), pose.m31() + translation.y},
                {pose.m02(), pose.m12(), pose.m22(), pose.m32() + translation.z}
        };
        for (int axis = 0; axis < 3; axis++) {
            float[] row = matrix[axis];
            planes.add(new float[] {row[0], row[1], row[2], (float) (row[3] - segment[axis])});
            planes.add(new float[] {-row[0], -row[1], -row[2], (float) (segment[axis + 3] - row[3])});
        }
        return planes;
    }
}
