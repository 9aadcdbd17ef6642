// Stand-in for net.minecraft.world.item.ItemCooldowns (Minecraft 1.21.1).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(Item item) { return cooldowns.getOrDefault(item, Integer.MIN_VALUE) > tickCount; }
    public void addCooldown(Item item, int ticks) { cooldowns.put(item, tickCount + ticks); }
    /**
     * Expired entries are never removed here; Minecraft's tick drops them.
     */
    public void tick() { tickCount++; }
}
