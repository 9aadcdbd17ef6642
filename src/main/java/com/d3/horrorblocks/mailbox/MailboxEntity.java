/*
 * Holds the four item stacks behind a mailbox and serves them both as a Container and as the
 * MenuProvider the block opens. setItem and canPlaceItem accept only stacks that
 * MailboxFeature.allowed passes, while reads and removals only bounds-check the index and return
 * an empty stack when it is out of range. setItem, clearContent and any removeItem that takes
 * something call setChanged so the level saves the change. saveAdditional and loadAdditional write
 * and read the list with ContainerHelper, and createMenu wraps this entity in a MailboxMenu whose
 * slots edit these stacks directly.
 */
package com.d3.horrorblocks.mailbox;

import java.util.Iterator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class MailboxEntity extends BlockEntity implements Container, MenuProvider
{
    /**
     * The fixed size of 4 matches getContainerSize and every index check, and empty slots hold
     * ItemStack.EMPTY, never null.
     */
    private final NonNullList<ItemStack> items = NonNullList.withSize(4, ItemStack.EMPTY);

    public MailboxEntity(BlockPos pos, BlockState state)
    {
        super(MailboxFeature.ENTITY.get(), pos, state);
    }

    public @Override int getContainerSize() {return 4;}

    public @Override boolean isEmpty()
    {
        // Returns true once every stack has been seen as empty, and false at the first non-empty
        // one.
        Iterator<ItemStack> iterator = items.iterator();

        ItemStack itemstack;

        do
        {
            if (!iterator.hasNext()) {return true;}

            itemstack = iterator.next();
        }
        while (itemstack.isEmpty());

        return false;
    }

    public @Override ItemStack getItem(int index) {return index >= 0 && index < 4 ? items.get(index) : ItemStack.EMPTY;}

    public @Override ItemStack removeItem(int index, int count)
    {
        if (index >= 0 && index < 4)
        {
            // ContainerHelper.removeItem splits up to count items off the slot. setChanged runs
            // only if something was actually taken.
            ItemStack stack = ContainerHelper.removeItem(items, index, count);

            if (!stack.isEmpty()) {setChanged();}
            return stack;
        }
        else {return ItemStack.EMPTY;}
    }

    /**
     * This path calls no setChanged, unlike removeItem.
     */
    public @Override ItemStack removeItemNoUpdate(int index) {return index >= 0 && index < 4 ? ContainerHelper.takeItem(items, index) : ItemStack.EMPTY;}

    public @Override void setItem(int index, ItemStack stack)
    {
        // An empty stack is always accepted so a slot can be cleared. A stack outside the tag is
        // ignored and the slot keeps its old content.
        if (index >= 0 && index < 4 && (stack.isEmpty() || MailboxFeature.allowed(stack))) {
            items.set(index, stack);
            // The stored object is this same stack, so trimming it after set also trims what the
            // slot holds.
            if (stack.getCount() > getMaxStackSize()) {stack.setCount(getMaxStackSize());}
            setChanged();
        }

    }

    public @Override boolean canPlaceItem(int index, ItemStack stack) {return index >= 0 && index < 4 && MailboxFeature.allowed(stack);}
    /**
     * False once the block entity is removed, otherwise the shared Container check on this block
     * entity and the player's distance.
     */
    public @Override boolean stillValid(Player player) {return !isRemoved() && Container.stillValidBlockEntity(this, player);}

    public @Override void clearContent()
    {
        // NonNullList.clear resets each element to EMPTY and keeps the size at 4.
        items.clear();
        setChanged();
    }

    public @Override void loadAdditional(CompoundTag tag, HolderLookup.Provider provider)
    {
        super.loadAdditional(tag, provider);

        // Clearing first means any slot the tag leaves out ends up empty instead of keeping its
        // old stack.
        items.clear();
        ContainerHelper.loadAllItems(tag, items, provider);
    }

    protected @Override void saveAdditional(CompoundTag tag, HolderLookup.Provider provider)
    {
        super.saveAdditional(tag, provider);
        ContainerHelper.saveAllItems(tag, items, provider);
    }

    public @Override Component getDisplayName() {return Component.translatable("block.after_the_end_decorations.mailbox");}
    public @Override AbstractContainerMenu createMenu(int windowId, Inventory inventory, Player player) {return new MailboxMenu(windowId, inventory, this);}
}
