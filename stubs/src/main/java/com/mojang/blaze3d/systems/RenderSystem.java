// Stand-in for com.mojang.blaze3d.systems.RenderSystem (Minecraft 1.21.1): the matrices the frame set, no GPU.
package com.mojang.blaze3d.systems;

import org.joml.Matrix4f;

public final class RenderSystem {
    private static final Matrix4f modelViewMatrix = new Matrix4f();
    private static final Matrix4f projectionMatrix = new Matrix4f();

    private RenderSystem() {}

    public static Matrix4f getModelViewMatrix() { return modelViewMatrix; }
    public static Matrix4f getProjectionMatrix() { return projectionMatrix; }
    public static void setModelViewMatrix(Matrix4f matrix) { modelViewMatrix.set(matrix); }
}
