/*
 * Adds registry aliases so that each id registered under the after_the_end_decorations namespace
 * can also be looked up under d3_horror_blocks with the same path, and so that
 * after_the_end_decorations:wall_web resolves to fluffy_cobweb. It handles every registry's
 * RegisterEvent and iterates over a copy of the key set taken before any alias is added.
 */
package com.d3.horrorblocks.migration;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.RegisterEvent;

@EventBusSubscriber(modid = "after_the_end_decorations", bus = EventBusSubscriber.Bus.MOD)
public final class NamespaceMigration {
    /**
     * Lowest priority, so entries that other listeners register for the same event are already in
     * the key set when it is copied.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void aliases(RegisterEvent event) {
        Registry<?> registry = event.getRegistry();
        // Map every id under the old namespace to its counterpart in the new one.
        for (ResourceLocation key : List.copyOf(registry.keySet())) {
            if (key.getNamespace().equals("after_the_end_decorations")) {
                registry.addAlias(ResourceLocation.fromNamespaceAndPath(
                                "d3_horror_blocks",
                                key.getPath()),
                        key);
            }
        }
        if (registry.containsKey(ResourceLocation.fromNamespaceAndPath(
                "after_the_end_decorations",
                "fluffy_cobweb"))) {
            registry.addAlias(ResourceLocation.fromNamespaceAndPath(
                            "after_the_end_decorations",
                            "wall_web"),
                    ResourceLocation.fromNamespaceAndPath(
                            "after_the_end_decorations",
                            "fluffy_cobweb"));
        }
    }
}
