// Stand-in for net.minecraft.client.particle.ParticleEngine (Minecraft 1.21.1).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    /** The live particles, and every option the level asked for, for a run to read. */
    public final List<Particle> particles = new ArrayList<>();
    public final List<ParticleOptions> requested = new ArrayList<>();
    private ClientLevel level;

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    /** The particle's sprites, as its description file names them (assets/&lt;ns&gt;/particles/&lt;id&gt;.json); the host reads the file, the stand-in stitches nothing. */
    public SpriteSet spriteSet(net.minecraft.resources.ResourceLocation id) {
        String path = "assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
        java.util.List<net.minecraft.client.renderer.texture.TextureAtlasSprite> sprites = new ArrayList<>();
        try (java.io.InputStream in = ParticleEngine.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing particle description " + path);
            var atlas = net.minecraft.client.Minecraft.getInstance().getTextureAtlas(net.minecraft.client.renderer.texture.TextureAtlas.LOCATION_PARTICLES);
            for (var texture : com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(in)).getAsJsonObject().getAsJsonArray("textures")) sprites.add(atlas.apply(net.minecraft.resources.ResourceLocation.parse(texture.getAsString())));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return new SpriteSet() {
            @Override public net.minecraft.client.renderer.texture.TextureAtlasSprite get(int age, int lifetime) { return sprites.get(age * (sprites.size() - 1) / Math.max(1, lifetime)); }
            @Override public net.minecraft.client.renderer.texture.TextureAtlasSprite get(net.minecraft.util.RandomSource random) { return sprites.get(random.nextInt(sprites.size())); }
        };
    }
    public void setLevel(ClientLevel level) { this.level = level; particles.clear(); }
    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) { providers.put(type, provider); }
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z, double xd, double yd, double zd) {
        requested.add(options);
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        Particle particle = provider == null || level == null ? null : provider.createParticle(options, level, x, y, z, xd, yd, zd);
        if (particle != null) add(particle);
        return particle;
    }
    /**
     * Goes into the live list at once, with no cap or group limit; the game queues new particles
     * and moves them in on its next tick.
     */
    public void add(Particle particle) { particles.add(particle); }
    /** A block broken on the client: its extensions may draw their own effects, else none are added here. */
    public void destroy(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        // The boolean from addDestroyEffects is ignored; the game, when it is false, spawns
        // terrain particles over the block's shape.
        net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions.of(state).addDestroyEffects(state, level, pos, this);
    }
    public void tick() {
        for (Particle particle : List.copyOf(particles)) {
            particle.tick();
            if (!particle.isAlive()) particles.remove(particle);
        }
    }
}
