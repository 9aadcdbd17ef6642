// Stand-in for net.minecraft.client.renderer.item.ItemProperties (Minecraft 1.21.1).
package net.minecraft.client.renderer.item;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import java.util.HashMap;
import java.util.Map;

public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> PROPERTIES = new HashMap<>();

    public static void register(Item item, ResourceLocation name, ClampedItemPropertyFunction function) { PROPERTIES.computeIfAbsent(item, k -> new HashMap<>()).put(name, function); }
    /**
     * Only per-item functions are looked up, while the game falls back to its generic properties
     * and clamps results to 0..1.
     */
    public static ClampedItemPropertyFunction getProperty(ItemStack stack, ResourceLocation name) { return PROPERTIES.getOrDefault(stack.getItem(), Map.of()).get(name); }

    @FunctionalInterface
    public interface ClampedItemPropertyFunction {
        float unclampedCall(ItemStack stack, ClientLevel level, LivingEntity entity, int seed);
    }
}
