/*
 * Smoke particle that rises, sways and fades. The constructor fixes a random lifetime, starting
 * size and sway phase; each tick then grows the quad and lowers its alpha from the ratio of age to
 * lifetime, and adds a small push to the horizontal velocity. Provider builds one particle per
 * spawn, using the sprite set it was created with.
 */
package com.d3.horrorblocks.cigar;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

public final class CigarSmokeParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float initialSize;
    private final double phase;

    public CigarSmokeParticle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.xd = vx;
        // Adds a random upward drift of 0.007 to 0.011 on top of any given vertical speed.
        this.yd = vy + 0.007D + this.random.nextDouble() * 0.004D;
        this.zd = vz;
        // Sideways velocity marks an exhaled puff, which starts larger.
        boolean exhaled = Math.abs(vx) + Math.abs(vz) > 0.01D;
        // Lives 34 to 51 ticks.
        this.lifetime = 34 + this.random.nextInt(18);
        this.initialSize = (exhaled ? 0.025F : 0.012F) + this.random.nextFloat() * 0.007F;
        this.quadSize = this.initialSize;
        this.phase = this.random.nextDouble() * Math.PI * 2.0D;
        // Negative gravity makes the base particle physics push the particle upward each tick, and
        // friction 0.97 damps all motion; with physics off it passes through blocks.
        this.gravity = -0.006F;
        this.friction = 0.97F;
        this.hasPhysics = false;
        this.setColor(0.70F, 0.70F, 0.70F);
        this.setAlpha(0.32F);
        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        // super.tick may have removed the particle at the end of its life, so the updates below
        // are skipped then.
        if (!isAlive()) return;
        // Example: age 17 of a 34-tick life gives progress 0.5, alpha 0.08 and 2.25 times the
        // starting size.
        float progress = (float)this.age / (float)this.lifetime;
        this.setAlpha(0.32F * (1.0F - progress) * (1.0F - progress));
        this.quadSize = this.initialSize * (1.0F + progress * 2.5F);
        // Sway is added to the velocity, so it builds up and is then damped by friction.
        this.xd += Math.sin(this.age * 0.19D + this.phase) * 0.00035D;
        this.zd += Math.cos(this.age * 0.16D + this.phase) * 0.00035D;
        this.setSpriteFromAge(this.sprites);
    }

    @Override
    public ParticleRenderType getRenderType() {
        // The translucent sheet is needed for the changing alpha to blend.
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double vx, double vy, double vz) {
            return new CigarSmokeParticle(level, x, y, z, vx, vy, vz, this.sprites);
        }
    }
}
