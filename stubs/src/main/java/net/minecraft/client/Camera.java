// Stand-in for net.minecraft.client.Camera (Minecraft 1.21.1).
package net.minecraft.client;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private BlockGetter level;
    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;
    private final Quaternionf rotation = new Quaternionf();
    private boolean initialized;
    private boolean detached;

    public void setup(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.initialized = true;
        this.level = level;
        this.entity = entity;
        this.detached = detached;
        setRotation(entity.getViewYRot(partialTick), entity.getViewXRot(partialTick));
        setPosition(entity.getEyePosition(partialTick));
        if (detached) {
            if (mirrored) setRotation(yRot + 180.0F, -xRot);
            // This always backs off exactly four blocks, where the game scales the distance by the
            // entity's size and shortens it when blocks are in the way.
            move(-4.0F, 0.0F, 0.0F);
        }
    }
    protected void setRotation(float yRot, float xRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        rotation.rotationYXZ((float) Math.PI - yRot * ((float) Math.PI / 180F), -xRot * ((float) Math.PI / 180F), 0.0F);
    }
    public void setAnglesInternal(float yaw, float pitch) { setRotation(yaw, pitch); }
    protected void setPosition(Vec3 position) { this.position = position; }
    protected void setPosition(double x, double y, double z) { setPosition(new Vec3(x, y, z)); }
    protected void move(float forward, float up, float left) {
        Vector3f offset = new Vector3f(left, up, -forward).rotate(rotation);
        setPosition(position.add(offset.x, offset.y, offset.z));
    }
    public Vec3 getPosition() { return position; }
    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
    public Quaternionf rotation() { return rotation; }
    public Entity getEntity() { return entity; }
    public boolean isDetached() { return detached; }
}
