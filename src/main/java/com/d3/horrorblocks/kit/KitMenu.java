/*
 * Container menu that pairs the kit's five slots with the player's 27 main slots and 9 hotbar
 * slots. On the server it wraps the KitEntity, and on the client it wraps an empty five-slot
 * SimpleContainer that the platform keeps in sync. Building the menu calls startOpen and removing
 * it calls stopOpen, and these calls drive the kit's door. Shift-clicking moves stacks between the
 * kit and the player's slots.
 */
package com.d3.horrorblocks.kit;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class KitMenu extends AbstractContainerMenu {
    private final Container contents;

    public KitMenu(int id, Inventory inventory) {
        this(id, inventory, new SimpleContainer(5));
    }

    public KitMenu(int id, Inventory inventory, Container container) {
        super(KitInventory.MENU.get(), id);
        // Throws if the container has fewer than five slots.
        checkContainerSize(container, 5);
        contents = container;
        contents.startOpen(inventory.player);
        for (int i = 0; i < 5; i++) {
            // One row of five slots at x 44, 62, 80, 98 and 116.
            addSlot(new Slot(container, i, 44 + i * 18, 28) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    // Defers to the container, so placement rules are kept in one place.
                    return contents.canPlaceItem(getSlotIndex(), stack);
                }
            });
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory indices 9-35 are the main rows; for example, row 1 column 0 is index
                // 18 at y 97.
                addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 79 + row * 18));
            }
        }
        // Hotbar indices 0-8 sit in a row below, at y 137.
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i, 8 + i * 18, 137));
    }

    @Override
    public boolean stillValid(Player player) {
        return contents.stillValid(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // Menu indices 0-4 are the kit and 5-40 the player, with 41 an exclusive end. Kit stacks
        // fill the player's slots from the end, hotbar first, and player stacks go into the kit.
        if (index < 5 ? !moveItemStackTo(stack, 5, 41, true) : !moveItemStackTo(stack, 0, 5, false)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        // An empty result tells the caller nothing moved, which ends its repeat loop.
        if (stack.getCount() == copy.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return copy;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Lets the kit drop this viewer, so the last one out closes the door.
        contents.stopOpen(player);
    }
}
