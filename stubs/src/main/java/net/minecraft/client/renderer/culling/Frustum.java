// Stand-in for net.minecraft.client.renderer.culling.Frustum (Minecraft 1.21.1).
package net.minecraft.client.renderer.culling;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

public class Frustum {
    private final FrustumIntersection intersection;
    private double camX, camY, camZ;

    public Frustum(Matrix4f frustum, Matrix4f projection) { intersection = new FrustumIntersection(projection.mul(frustum, new Matrix4f())); }
    public void prepare(double camX, double camY, double camZ) { this.camX = camX; this.camY = camY; this.camZ = camZ; }
    public boolean isVisible(net.minecraft.world.phys.AABB box) {
        return intersection.testAab((float) (box.minX - camX), (float) (box.minY - camY), (float) (box.minZ - camZ), (float) (box.maxX - camX), (float) (box.maxY - camY), (float) (box.maxZ - camZ));
    }
}
