// Stand-in for net.neoforged.neoforge.registries.DeferredHolder (NeoForge 21.1).
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.function.Supplier;

/**
 * Looks the value up by key in the built-in registries on every get and throws
 * NullPointerException while it is unbound; unlike NeoForge's, it does not implement Holder.
 */
public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;
    private final ResourceKey<? extends Registry<R>> registryKey;

    protected DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, ResourceKey<R> key) {
        this.registryKey = registryKey;
        this.key = key;
    }
    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) { return new DeferredHolder<>(registryKey, ResourceKey.create(registryKey, id)); }
    public ResourceLocation getId() { return key.location(); }
    public ResourceKey<R> getKey() { return key; }
    @SuppressWarnings("unchecked")
    @Override public T get() {
        Registry<R> registry = BuiltInRegistries.byKey(registryKey);
        if (!registry.containsKey(key.location())) throw new NullPointerException("Trying to access unbound value: " + key);
        return (T) registry.get(key.location());
    }
    public R value() { return get(); }
    @Override public String toString() { return "DeferredHolder{" + key + "}"; }
}
