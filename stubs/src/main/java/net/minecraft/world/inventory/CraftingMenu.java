// Stand-in for net.minecraft.world.inventory.CraftingMenu (Minecraft 1.21.1).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.Container;
import net.minecraft.world.item.crafting.RecipeManager;

public class CraftingMenu extends AbstractContainerMenu {
    private final CraftingContainer craftSlots = new TransientCraftingContainer(this, 3, 3);
    private final ResultContainer resultSlots = new ResultContainer();
    private final Player player;

    public CraftingMenu(int containerId, Inventory inventory) {
        super(MenuType.CRAFTING, containerId);
        this.player = inventory.player;
        addSlot(new ResultSlot(inventory.player, craftSlots, resultSlots, 0, 124, 35));
        for (int row = 0; row < 3; row++) for (int col = 0; col < 3; col++) addSlot(new Slot(craftSlots, col + row * 3, 30 + col * 18, 17 + row * 18));
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, 8 + col * 18, 142));
    }
    /** The grid changed: its result is the output of the first recipe that matches it. */
    @Override public void slotsChanged(Container container) {
        if (container == craftSlots) resultSlots.setItem(0, RecipeManager.craft(craftSlots));
        super.slotsChanged(container);
    }
    @Override public void removed(Player player) {
        super.removed(player);
        for (int i = 0; i < craftSlots.getContainerSize(); i++) player.getInventory().placeItemBackInInventory(craftSlots.removeItemNoUpdate(i));
    }
    /**
     * Shift-clicking moves nothing here, unlike Minecraft, which moves the clicked stack between
     * the grid, the result and the inventory.
     */
    @Override public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
    @Override public boolean stillValid(Player player) { return true; }
}
