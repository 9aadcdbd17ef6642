// Stand-in for net.minecraft.client.main.Main (Minecraft 1.21.1): starts the game with the mod loaded and prints what the mod registered.
package net.minecraft.client.main;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;

public class Main {
    public static void main(String[] args) {
        // Unlike the game's entry point, which parses arguments and opens the window, this only
        // loads the mod and prints its registry entries.
        ModLoader.load();
        String mod = ModLoader.modId();
        System.out.println("Loaded mod " + mod);
        for (Registry<?> registry : BuiltInRegistries.REGISTRIES) {
            var ids = registry.keySet().stream().filter(id -> id.getNamespace().equals(mod)).sorted().map(ResourceLocation::getPath).toList();
            if (!ids.isEmpty()) System.out.println(registry.key().location() + " (" + ids.size() + "): " + String.join(", ", ids));
        }
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            ResourceLocation id = BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab);
            if (!id.getNamespace().equals(mod)) continue;
            System.out.println("Creative tab " + id + " (" + tab.getDisplayItems().size() + "): "
                    + String.join(", ", tab.getDisplayItems().stream().map(ItemStack::getItem).map(item -> BuiltInRegistries.ITEM.getKey(item).getPath()).toList()));
        }
    }
}
