/*
 * Lays out a menu of the mailbox's four slots in one row above the player's 27 main inventory
 * slots and 9 hotbar slots, giving menu indices 0-3, 4-30 and 31-39. The three-argument
 * constructor takes the MailboxEntity as its container, and the two-argument one uses a new
 * four-slot SimpleContainer. startOpen and stopOpen bracket the menu's life on the container, and
 * shift-clicks go through quickMoveStack using the index ranges above.
 */
package com.d3.horrorblocks.mailbox;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class MailboxMenu extends AbstractContainerMenu
{
    private final Container contents;

    public MailboxMenu(int windowId, Inventory inventory) {this(windowId, inventory, new SimpleContainer(4));}

    public MailboxMenu(int windowId, Inventory inventory, Container container)
    {
        super(MailboxFeature.MENU.get(), windowId);
        // Throws if the container has fewer than 4 slots, which the four slots below need.
        checkContainerSize(container, 4);
        
        contents = container;
        contents.startOpen(inventory.player);

        int i;

        // Mailbox slots sit at x 53, 71, 89, 107 and y 28, and each accepts only tagged stacks
        // that the container also accepts.
        for (i = 0; i < 4; ++i) {this.addSlot(new Slot(container, i, 53 + i * 18, 28) {
                public boolean mayPlace(ItemStack stack) {return MailboxFeature.allowed(stack) && contents.canPlaceItem(getSlotIndex(), stack);}
            });}

        // Inventory indices 9..35 are the main inventory, laid out in three rows at y 79, 97 and
        // 115.
        for (i = 0; i < 3; ++i) {for (int j = 0; j < 9; ++j) {this.addSlot(new Slot(inventory, j + i * 9 + 9, 8 + j * 18, 79 + i * 18));}}

        // Inventory indices 0..8 are the hotbar row at y 137.
        for (i = 0; i < 9; ++i) {this.addSlot(new Slot(inventory, i, 8 + i * 18, 137));}
    }

    public @Override boolean stillValid(Player player) {return contents.stillValid(player);}

    public @Override ItemStack quickMoveStack(Player player, int slot)
    {
        if (slot >= 0 && slot < slots.size())
        {
            Slot targetSlot = slots.get(slot);

            if (!targetSlot.hasItem()) {return ItemStack.EMPTY;}
            else
            {
                ItemStack targetStack = targetSlot.getItem();
                ItemStack originalStack = targetStack.copy();

                // The end index is exclusive. Mailbox stacks move to 4..39, filled from the end so
                // the hotbar comes first. Tagged stacks move into 0..3, and other stacks swap
                // between main inventory and hotbar. Example: an untagged stack at slot 10 goes to
                // 31..39.
                if (slot < 4 ? !moveItemStackTo(targetStack, 4, 40, true) :
                        (MailboxFeature.allowed(targetStack) ? !moveItemStackTo(targetStack, 0, 4, false) :
                                (slot < 31 ? !moveItemStackTo(targetStack, 31, 40, false) : !moveItemStackTo(targetStack, 4, 31, false)))) {return ItemStack.EMPTY;}
                else
                {
                    // A fully moved stack leaves the slot set to empty, while a partly moved one
                    // only marks the slot changed.
                    if (targetStack.isEmpty()) {targetSlot.set(ItemStack.EMPTY);}
                    else {targetSlot.setChanged();}

                    // Returning EMPTY when nothing moved tells the caller to stop repeating the
                    // move.
                    if (targetStack.getCount() == originalStack.getCount()) {return ItemStack.EMPTY;}
                    else {
                        targetSlot.onTake(player, targetStack);
                        return originalStack;
                    }
                }
            }
        }
        else {return ItemStack.EMPTY;}
    }

    public @Override void removed(Player player)
    {
        super.removed(player);
        // The container is told the player stopped viewing after the parent's close handling.
        contents.stopOpen(player);
    }
}
