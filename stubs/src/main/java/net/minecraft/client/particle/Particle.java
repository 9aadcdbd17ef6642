// Stand-in for net.minecraft.client.particle.Particle (Minecraft 1.21.1).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    protected final ClientLevel level;
    protected double x, y, z, xo, yo, zo, xd, yd, zd;
    protected int age;
    protected int lifetime;
    protected boolean removed;
    protected boolean hasPhysics = true;
    protected float gravity;
    protected float friction = 0.98F;
    protected float rCol = 1.0F, gCol = 1.0F, bCol = 1.0F, alpha = 1.0F;
    protected final net.minecraft.util.RandomSource random = net.minecraft.util.RandomSource.create();

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = this.xo = x;
        this.y = this.yo = y;
        this.z = this.zo = z;
        this.lifetime = (int) (4.0F / (random.nextFloat() * 0.9F + 0.1F));
    }
    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        // Speed is kept as given; the game adds random noise and rescales it.
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }
    public void tick() {
        xo = x; yo = y; zo = z;
        if (age++ >= lifetime) { remove(); return; }
        yd -= 0.04 * gravity;
        // No block collision, even with hasPhysics set; the game's move collides.
        x += xd; y += yd; z += zd;
        xd *= friction; yd *= friction; zd *= friction;
    }
    public abstract ParticleRenderType getRenderType();
    public void setColor(float r, float g, float b) { rCol = r; gCol = g; bCol = b; }
    protected void setAlpha(float alpha) { this.alpha = alpha; }
    public void remove() { removed = true; }
    public boolean isAlive() { return !removed; }
}
