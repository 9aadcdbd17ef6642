// Stand-in for net.minecraft.client.renderer.culling.Frustum (Minecraft 1.21.1).
package net.minecraft.client.renderer.culling;

public class Frustum {
    public boolean isVisible(net.minecraft.world.phys.AABB box) { return true; }
}
