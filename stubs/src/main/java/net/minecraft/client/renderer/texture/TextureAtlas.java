// Stand-in for net.minecraft.client.renderer.texture.TextureAtlas (Minecraft 1.21.1).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    public static final ResourceLocation LOCATION_PARTICLES = ResourceLocation.withDefaultNamespace("textures/atlas/particles.png");
    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new ConcurrentHashMap<>();

    public TextureAtlas(ResourceLocation location) { this.location = location; }
    public ResourceLocation location() { return location; }
    /** The stand-in stitches nothing: each sprite spans the whole atlas. */
    public TextureAtlasSprite getSprite(ResourceLocation name) { return sprites.computeIfAbsent(name, n -> new TextureAtlasSprite(location, n, 0, 0, 1, 1)); }
}
