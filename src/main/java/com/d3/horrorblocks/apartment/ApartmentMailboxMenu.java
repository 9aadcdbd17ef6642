/*
 * Menu for one eight-slot mailbox compartment. Slots 0–7 are the compartment, 8–34 are the
 * player's main inventory and 35–43 are the hotbar, and quickMoveStack depends on these ranges.
 * The server passes in the real container, while the two-argument form wraps a blank
 * SimpleContainer(8). startOpen in the constructor and stopOpen in removed bracket each viewing of
 * the container. Compartment slots only accept stacks that pass MailboxFeature.allowed and the
 * container's own canPlaceItem.
 */
package com.d3.horrorblocks.apartment;

import com.d3.horrorblocks.mailbox.MailboxFeature;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class ApartmentMailboxMenu extends AbstractContainerMenu {

    private final Container contents;

    public ApartmentMailboxMenu(int id, Inventory inventory) {
        this(id, inventory, new SimpleContainer(8));
    }

    public ApartmentMailboxMenu(int id, Inventory inventory, Container container) {
        super(ApartmentMailboxFeature.MENU.get(), id);
        // Throws if the container has fewer than eight slots; the loop below addresses indices
        // 0–7.
        checkContainerSize(container, 8);
        contents = container;
        contents.startOpen(inventory.player);
        for (int i = 0; i < 8; i++) {
            // Slot x runs from 17 for slot 0 to 143 for slot 7, in 18-pixel steps, at y 28.
            addSlot(new Slot(container, i, 17 + i * 18, 28) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return MailboxFeature.allowed(stack) && contents.canPlaceItem(getSlotIndex(), stack);
                }
            });
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // The inventory index skips the nine hotbar slots. Row 0, column 0 maps to index
                // 9, and row 2, column 8 maps to index 35.
                addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 79 + row * 18));
            }
        }
        for (int i = 0; i < 9; i++) {
            addSlot(new Slot(inventory, i, 8 + i * 18, 137));
        }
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
        // Shift-click routing works as follows. A compartment stack goes to slots 8–43, filled
        // from the end so the hotbar comes first. A player stack that passes allowed goes into the
        // compartment. Any other stack swaps between main inventory and hotbar; for example, index
        // 40 goes to 8–34. The end index is exclusive.
        if (index < 8 ? !moveItemStackTo(stack, 8, 44, true)
            : MailboxFeature.allowed(stack) ? !moveItemStackTo(stack, 0, 8, false)
            : index < 35 ? !moveItemStackTo(stack, 35, 44, false) : !moveItemStackTo(stack, 8, 35, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        // If nothing moved, the method returns EMPTY, which stops the caller from repeating the
        // quick move.
        if (stack.getCount() == copy.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return copy;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        contents.stopOpen(player);
    }
}
