// Stand-in for com.mojang.blaze3d.vertex.SheetedDecalTextureGenerator (Minecraft 1.21.1): passes vertices on to its buffer, with the crack texture mapped onto them.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class SheetedDecalTextureGenerator implements VertexConsumer {
    private final VertexConsumer delegate;
    private final Matrix4f cameraInversePose;
    private final float textureScale;
    private float x, y, z;

    public SheetedDecalTextureGenerator(VertexConsumer delegate, PoseStack.Pose pose, float textureScale) {
        this.delegate = delegate;
        this.cameraInversePose = new Matrix4f(pose.pose()).invert();
        this.textureScale = textureScale;
    }
    @Override public VertexConsumer addVertex(float x, float y, float z) { this.x = x; this.y = y; this.z = z; delegate.addVertex(x, y, z); return this; }
    @Override public VertexConsumer setColor(int r, int g, int b, int a) { delegate.setColor(-1); return this; }
    @Override public VertexConsumer setUv(float u, float v) { return this; }
    @Override public VertexConsumer setUv1(int u, int v) { delegate.setUv1(u, v); return this; }
    @Override public VertexConsumer setUv2(int u, int v) { delegate.setUv2(u, v); return this; }
    @Override public VertexConsumer setNormal(float nx, float ny, float nz) {
        delegate.setNormal(nx, ny, nz);
        Vector4f world = cameraInversePose.transform(new Vector4f(x, y, z, 1.0F));
        Vector3f normal = new Vector3f(nx, ny, nz);
        // The game also inverts the pose's normal matrix and rotates the position by the nearest
        // direction to the normal; this stub only picks u and v by the raw normal's dominant axes.
        float u = Math.abs(normal.x) > 0.5F ? world.z : world.x, v = Math.abs(normal.y) > 0.5F ? world.z : world.y;
        delegate.setUv(-u * textureScale, -v * textureScale);
        return this;
    }
}
