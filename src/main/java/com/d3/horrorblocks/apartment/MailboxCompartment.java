/*
 * Presents one door's eight slots as a Container view over the mailbox entity's shared slots, and
 * stores no items itself. Slot s of door d maps to entity slot d * 8 + s, so door 2, slot 3 is
 * entity slot 19. Every read, write, validity check and change mark is forwarded to the entity.
 * Opening and closing report only the door number, through the entity's start and stop.
 */
package com.d3.horrorblocks.apartment;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// The eight slots behind one door of an apartment mailbox
public final class MailboxCompartment implements Container {

    private final ApartmentMailboxEntity mailbox;
    private final int door;

    public MailboxCompartment(ApartmentMailboxEntity mailbox, int door) {
        this.mailbox = mailbox;
        this.door = door;
    }

    @Override
    public int getContainerSize() {
        return 8;
    }

    @Override
    public boolean isEmpty() {
        // Checks only this door's eight slots, not the whole mailbox.
        for (int i = 0; i < 8; i++) if (!getItem(i).isEmpty()) return false;
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return mailbox.getItem(door * 8 + slot);
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        return mailbox.removeItem(door * 8 + slot, count);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return mailbox.removeItemNoUpdate(door * 8 + slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        mailbox.setItem(door * 8 + slot, stack);
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return mailbox.canPlaceItem(door * 8 + slot, stack);
    }

    @Override
    public void setChanged() {
        mailbox.setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        return mailbox.stillValid(player);
    }

    @Override
    public void clearContent() {
        // Each slot is cleared without a separate update, and then setChanged marks the entity
        // once.
        for (int i = 0; i < 8; i++) removeItemNoUpdate(i);
        setChanged();
    }

    @Override
    public void startOpen(Player player) {
        // The player is ignored here; the entity is told only which door opened.
        mailbox.start(door);
    }

    @Override
    public void stopOpen(Player player) {
        mailbox.stop(door);
    }
}
