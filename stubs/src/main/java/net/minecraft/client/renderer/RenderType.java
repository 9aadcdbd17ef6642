// Stand-in for net.minecraft.client.renderer.RenderType (Minecraft 1.21.1).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RenderType {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();
    private static final RenderType SOLID = named("solid");
    private static final RenderType CUTOUT = named("cutout");
    private static final RenderType TRANSLUCENT = named("translucent");
    private static final RenderType LINES = named("lines");
    private final String name;

    /**
     * Carries only a name, with no shaders or render state as the game's RenderType has; equal
     * names always give the one cached instance.
     */
    protected RenderType(String name) { this.name = name; }
    private static RenderType named(String name) { return TYPES.computeIfAbsent(name, RenderType::new); }
    public static RenderType solid() { return SOLID; }
    public static RenderType cutout() { return CUTOUT; }
    public static RenderType translucent() { return TRANSLUCENT; }
    public static RenderType lines() { return LINES; }
    public static RenderType entitySolid(ResourceLocation texture) { return named("entity_solid[" + texture + "]"); }
    public static RenderType entityCutout(ResourceLocation texture) { return named("entity_cutout[" + texture + "]"); }
    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return named("entity_cutout_no_cull[" + texture + "]"); }
    public static RenderType entityTranslucent(ResourceLocation texture) { return named("entity_translucent[" + texture + "]"); }
    public static RenderType entityTranslucentCull(ResourceLocation texture) { return named("entity_translucent_cull[" + texture + "]"); }
    public static RenderType crumbling(ResourceLocation texture) { return named("crumbling[" + texture + "]"); }
    public String name() { return name; }
    @Override public String toString() { return name; }
}
