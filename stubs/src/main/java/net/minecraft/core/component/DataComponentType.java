// Stand-in for net.minecraft.core.component.DataComponentType (Minecraft 1.21.1).
package net.minecraft.core.component;

public final class DataComponentType<T> {
    private final String name;

    public DataComponentType(String name) { this.name = name; }
    @Override public String toString() { return "minecraft:" + name; }
}
