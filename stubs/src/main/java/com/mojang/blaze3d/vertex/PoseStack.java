// Stand-in for com.mojang.blaze3d.vertex.PoseStack (Minecraft 1.21.1).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.add(new Pose(new Matrix4f(), new Matrix3f())); }
    public Pose last() { return poses.getLast(); }
    public void pushPose() { Pose last = last(); poses.addLast(new Pose(new Matrix4f(last.pose), new Matrix3f(last.normal))); }
    public void popPose() { poses.removeLast(); }
    public boolean clear() { return poses.size() == 1; }
    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }
    public void translate(float x, float y, float z) { last().pose.translate(x, y, z); }
    public void scale(float x, float y, float z) {
        Pose last = last();
        last.pose.scale(x, y, z);
        if (Math.abs(x) == Math.abs(y) && Math.abs(y) == Math.abs(z)) {
            if (x < 0 || y < 0 || z < 0) last.normal.scale(Math.signum(x), Math.signum(y), Math.signum(z));
        } else {
            last.normal.scale(1 / x, 1 / y, 1 / z);
        }
    }
    public void mulPose(Quaternionf rotation) { last().pose.rotate(rotation); last().normal.rotate(rotation); }
    public void rotateAround(Quaternionf rotation, float x, float y, float z) { last().pose.rotateAround(rotation, x, y, z); last().normal.rotate(rotation); }
    /**
     * Leaves the normal matrix as it is, unlike the game's PoseStack, which also updates it for
     * any matrix that is not a pure translation.
     */
    public void mulPose(Matrix4f matrix) { last().pose.mul(matrix); }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }
        public Matrix4f pose() { return pose; }
        public Matrix3f normal() { return normal; }
        public Pose copy() { return new Pose(new Matrix4f(pose), new Matrix3f(normal)); }
        public org.joml.Vector3f transformNormal(float x, float y, float z, org.joml.Vector3f out) { return normal.transform(x, y, z, out).normalize(); }
    }
}
