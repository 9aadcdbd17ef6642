// Stand-in for net.minecraft.world.inventory.ResultSlot (Minecraft 1.21.1).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ResultSlot extends Slot {
    private final CraftingContainer craftSlots;
    private final Player player;

    public ResultSlot(Player player, CraftingContainer craftSlots, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
        this.player = player;
        this.craftSlots = craftSlots;
    }
    @Override public boolean mayPlace(ItemStack stack) { return false; }
    /** Taking the result uses up one of each ingredient in the grid. */
    @Override public void onTake(Player player, ItemStack stack) {
        // Unlike Minecraft, container leftovers such as an empty bucket are not given back.
        for (int i = 0; i < craftSlots.getContainerSize(); i++) if (!craftSlots.getItem(i).isEmpty()) craftSlots.removeItem(i, 1);
        super.onTake(player, stack);
    }
}
