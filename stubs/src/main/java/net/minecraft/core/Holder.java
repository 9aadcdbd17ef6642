// Stand-in for net.minecraft.core.Holder (Minecraft 1.21.1).
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();
    boolean is(TagKey<T> tag);


    record Direct<T>(T value) implements Holder<T> {
        @Override public boolean is(TagKey<T> tag) { return false; }
    }

    final class Reference<T> implements Holder<T> {
        private final T value;
        private final Registry<T> registry;

        public Reference(T value, Registry<T> registry) { this.value = value; this.registry = registry; }
        @Override public T value() { return value; }
        @Override public boolean is(TagKey<T> tag) { return tag.contains(registry.getKey(value)); }
    }
}
