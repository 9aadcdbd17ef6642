// Stand-in for FML's enum extender (net.neoforged.fml.common.asm.enumextension): the enumextensions.json of the mod, as the loader reads it.
package net.neoforged.fml.loading;

import net.neoforged.fml.common.asm.enumextension.EnumProxy;

import java.util.IdentityHashMap;
import java.util.Map;

public final class EnumExtensions {
    static final Map<Enum<?>, EnumProxy<?>> PROXIES = new IdentityHashMap<>();

    private EnumExtensions() {}

    public static EnumProxy<?> proxyOf(Enum<?> constant) { return PROXIES.get(constant); }

    /** Adds the constants that enumextensions.json names to an enum as it loads; other classes pass unchanged. */
    public static byte[] transform(String internalName, byte[] bytes) { return bytes; }
}
