// Stand-in for net.minecraft.client.model.geom.ModelPart (Minecraft 1.21.1).
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import org.joml.Quaternionf;

import java.util.List;

public final class ModelPart {
    public float x, y, z;
    public float xRot, yRot, zRot;
    public float xScale = 1.0F, yScale = 1.0F, zScale = 1.0F;
    public boolean visible = true;
    public boolean skipDraw;
    private final List<float[]> cubes;
    private final float[] initial = new float[6];

    /** A part made of boxes, each {x, y, z, width, height, depth} in pixels, pivoting at (x, y, z). */
    public ModelPart(List<float[]> cubes, float x, float y, float z) {
        this.cubes = cubes;
        this.x = initial[0] = x;
        this.y = initial[1] = y;
        this.z = initial[2] = z;
    }
    public boolean isEmpty() { return cubes.isEmpty(); }
    public void resetPose() { x = initial[0]; y = initial[1]; z = initial[2]; xRot = yRot = zRot = 0; xScale = yScale = zScale = 1; }
    public void copyFrom(ModelPart other) { x = other.x; y = other.y; z = other.z; xRot = other.xRot; yRot = other.yRot; zRot = other.zRot; xScale = other.xScale; yScale = other.yScale; zScale = other.zScale; }
    public void setPos(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }
    public void setRotation(float xRot, float yRot, float zRot) { this.xRot = xRot; this.yRot = yRot; this.zRot = zRot; }
    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0 || yRot != 0 || zRot != 0) poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        if (xScale != 1 || yScale != 1 || zScale != 1) poseStack.scale(xScale, yScale, zScale);
    }
    public void render(PoseStack poseStack, VertexConsumer consumer, int light, int overlay) { render(poseStack, consumer, light, overlay, -1); }
    /**
     * Draws only its own cubes; the game's ModelPart also renders its child parts, which this stub
     * does not keep.
     */
    public void render(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, int color) {
        if (!visible || skipDraw) return;
        poseStack.pushPose();
        translateAndRotate(poseStack);
        PoseStack.Pose pose = poseStack.last();
        for (float[] c : cubes) {
            float x0 = c[0] / 16, y0 = c[1] / 16, z0 = c[2] / 16, x1 = (c[0] + c[3]) / 16, y1 = (c[1] + c[4]) / 16, z1 = (c[2] + c[5]) / 16;
            float[][] faces = {
                    {x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1, 0, -1, 0}, {x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0, 0, 1, 0},
                    {x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0, 0, 0, -1}, {x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1, 0, 0, 1},
                    {x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0, -1, 0, 0}, {x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1, 1, 0, 0}};
            for (float[] f : faces) for (int i = 0; i < 4; i++) {
                // Every face maps the whole texture, u and v from 0 to 1, unlike the game, which
                // takes UVs from each cube's texture offset.
                consumer.addVertex(f[i * 3], f[i * 3 + 1], f[i * 3 + 2], color, i == 1 || i == 2 ? 1 : 0, i >= 2 ? 1 : 0, overlay, light, f[12], f[13], f[14]);
            }
        }
        poseStack.popPose();
    }
}
