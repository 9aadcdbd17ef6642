// Stand-in for com.mojang.blaze3d.vertex.BufferBuilder (Minecraft 1.21.1): it keeps every vertex it is given, so a run can read what was drawn.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    /** One recorded vertex: position, colour (ARGB), uv, overlay, light, normal. */
    public static final class Vertex {
        public float x, y, z, u, v, nx, ny, nz;
        public int color = -1, overlay, light;
    }

    public final List<Vertex> vertices = new ArrayList<>();

    private Vertex current() {
        if (vertices.isEmpty()) throw new IllegalStateException("Not building!");
        return vertices.get(vertices.size() - 1);
    }
    @Override public VertexConsumer addVertex(float x, float y, float z) {
        Vertex v = new Vertex();
        v.x = x; v.y = y; v.z = z;
        vertices.add(v);
        return this;
    }
    @Override public VertexConsumer setColor(int r, int g, int b, int a) { current().color = a << 24 | r << 16 | g << 8 | b; return this; }
    @Override public VertexConsumer setUv(float u, float v) { current().u = u; current().v = v; return this; }
    @Override public VertexConsumer setUv1(int u, int v) { current().overlay = u | v << 16; return this; }
    @Override public VertexConsumer setUv2(int u, int v) { current().light = u | v << 16; return this; }
    @Override public VertexConsumer setNormal(float x, float y, float z) { Vertex c = current(); c.nx = x; c.ny = y; c.nz = z; return this; }
}
