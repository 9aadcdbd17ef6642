// Stand-in for net.minecraft.client.renderer.entity.EntityRenderers (Minecraft 1.21.1).
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import java.util.LinkedHashMap;
import java.util.Map;

public class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    public static <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) { PROVIDERS.put(type, provider); }
    public static Map<EntityType<?>, EntityRenderer<?>> createEntityRenderers(EntityRendererProvider.Context context) {
        Map<EntityType<?>, EntityRenderer<?>> out = new LinkedHashMap<>();
        PROVIDERS.forEach((type, provider) -> out.put(type, provider.create(context)));
        return out;
    }
    public static Map<net.minecraft.client.resources.PlayerSkin.Model, EntityRenderer<? extends net.minecraft.world.entity.player.Player>> createPlayerRenderers(EntityRendererProvider.Context context) {
        return Map.of(net.minecraft.client.resources.PlayerSkin.Model.WIDE, new net.minecraft.client.renderer.entity.player.PlayerRenderer(context, false), net.minecraft.client.resources.PlayerSkin.Model.SLIM, new net.minecraft.client.renderer.entity.player.PlayerRenderer(context, true));
    }
}
