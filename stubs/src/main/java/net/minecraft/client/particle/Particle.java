// Stand-in for net.minecraft.client.particle.Particle (Minecraft 1.21.1).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    protected final ClientLevel level;
    protected double x, y, z, xo, yo, zo, xd, yd, zd;
    protected int age;
    protected int lifetime = 20;
    protected boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = this.xo = x;
        this.y = this.yo = y;
        this.z = this.zo = z;
    }
    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }
    public void tick() {
        xo = x; yo = y; zo = z;
        if (age++ >= lifetime) remove();
        x += xd; y += yd; z += zd;
    }
    public void remove() { removed = true; }
    public boolean isAlive() { return !removed; }
}
