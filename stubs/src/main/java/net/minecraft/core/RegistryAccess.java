// Stand-in for net.minecraft.core.RegistryAccess (Minecraft 1.21.1).
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess INSTANCE = new RegistryAccess() {};
}
