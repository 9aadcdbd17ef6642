// Stand-in for net.minecraft.client.particle.ParticleRenderType (Minecraft 1.21.1).
package net.minecraft.client.particle;

/**
 * Types here only carry a name; the game's render types also set up and begin the buffer particles
 * draw into.
 */
public interface ParticleRenderType {
    ParticleRenderType TERRAIN_SHEET = () -> "TERRAIN_SHEET";
    ParticleRenderType PARTICLE_SHEET_OPAQUE = () -> "PARTICLE_SHEET_OPAQUE";
    ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = () -> "PARTICLE_SHEET_TRANSLUCENT";

    String name();
}
