// Stand-in for net.minecraft.core.MappedRegistry (Minecraft 1.21.1).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<ResourceLocation, ResourceLocation> aliases = new HashMap<>();
    private final Consumer<T> onAdd;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, String defaultKey, Consumer<T> onAdd) {
        this.key = key;
        this.defaultKey = defaultKey == null ? null : ResourceLocation.withDefaultNamespace(defaultKey);
        this.onAdd = onAdd;
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }
    private ResourceLocation resolve(ResourceLocation id) {
        for (int i = 0; i < 8 && id != null && !byId.containsKey(id) && aliases.containsKey(id); i++) id = aliases.get(id);
        return id;
    }
    @Override public T get(ResourceLocation id) {
        T value = id == null ? null : byId.get(resolve(id));
        // With a default key, unknown ids give the default entry, as the game's
        // DefaultedMappedRegistry does, not null as its plain MappedRegistry does.
        return value != null || defaultKey == null ? value : byId.get(defaultKey);
    }
    @Override public ResourceLocation getKey(T value) {
        ResourceLocation id = byValue.get(value);
        return id != null ? id : defaultKey;
    }
    @Override public boolean containsKey(ResourceLocation id) { return byId.containsKey(resolve(id)); }
    @Override public Set<ResourceLocation> keySet() { return java.util.Collections.unmodifiableSet(byId.keySet()); }
    @Override public void addAlias(ResourceLocation from, ResourceLocation to) { if (!from.equals(to)) aliases.put(from, to); }
    /**
     * There is no frozen check here, while the game's MappedRegistry throws once it is frozen.
     */
    @Override public T register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + key.location());
        if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.location());
        byId.put(id, value);
        byValue.put(value, id);
        if (onAdd != null) onAdd.accept(value);
        return value;
    }
    @Override public Iterator<T> iterator() { return java.util.List.copyOf(byId.values()).iterator(); }
}
