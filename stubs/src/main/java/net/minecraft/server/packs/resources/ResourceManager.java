// Stand-in for net.minecraft.server.packs.resources.ResourceManager (Minecraft 1.21.1).
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

import java.util.Optional;

public interface ResourceManager {
    /** The stand-in's resource packs: the classpath's assets folder. */
    ResourceManager CLASSPATH = location -> {
        String path = "assets/" + location.getNamespace() + "/" + location.getPath();
        return ResourceManager.class.getClassLoader().getResource(path) == null ? Optional.empty() : Optional.of(new Resource(path));
    };

    Optional<Resource> getResource(ResourceLocation location);
}
