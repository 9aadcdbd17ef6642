/*
 * Shows the player's inventory and lets the player spend reserved board credit on one of three
 * barricade variants. The batch count, credit divided by 5, goes to the client through a data slot
 * so ChoiceScreen can show it. A button press from the client reaches clickMenuButton, which
 * either gives batch items of the chosen variant or cancels. In both cases the menu then closes,
 * and removed calls BarricadeChoice.refund, which returns any credit still held as boards.
 */
package com.d3.horrorblocks.crafting;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ChoiceMenu extends AbstractContainerMenu
{
    /**
     * The player the menu was built for; stillValid and clickMenuButton reject anyone else.
     */
    private final Player owner;
    private final DataSlot batch = DataSlot.standalone();
    /**
     * Set once a button has been handled, so any later click on the same menu is refused.
     */
    private boolean completed;

    public ChoiceMenu(final int id, final Inventory inventory)
    {
        super(BarricadeChoice.MENU.get(), id);
        owner = inventory.player;
        // Reads the credit once at construction, so a credit of 15 gives a batch of 3. addDataSlot
        // keeps the client's copy of the value in step.
        batch.set(BarricadeChoice.credit(owner) / 5);
        addDataSlot(batch);
        // The main inventory uses inventory indices 9 to 35 and becomes menu slots 0 to 26. Its
        // positions match the frames ChoiceScreen draws.
        for (int y = 0; y < 3; y++)
        {
            for (int x = 0; x < 9; x++)
            {
                addSlot(
                        new Slot(
                                inventory,
                                x + y * 9 + 9,
                                89 + x * 18,
                                174 + y * 18));
            }
        }
        // The hotbar uses inventory indices 0 to 8 as menu slots 27 to 35.
        for (int x = 0; x < 9; x++)
        {
            addSlot(new Slot(inventory, x, 89 + x * 18, 232));
        }
    }

    @Override
    public boolean stillValid(final Player player)
    {
        // On the server the menu stays valid only while the credit is valid, so it is closed once
        // the credit is spent or cleared.
        return player == owner
                && (player.level().isClientSide
                        || ChoiceRules.validCredit(
                                BarricadeChoice.credit(player)));
    }

    @Override
    public ItemStack quickMoveStack(final Player player, final int index)
    {
        if (index < 0 || index >= slots.size())
        {
            return ItemStack.EMPTY;
        }
        final Slot slot = slots.get(index);
        if (!slot.hasItem())
        {
            return ItemStack.EMPTY;
        }
        final ItemStack stack = slot.getItem();
        final ItemStack copy = stack.copy();
        // Shift-click sends main inventory items to the hotbar and hotbar items to the main
        // inventory. The end index of each range is exclusive.
        if (index < 27 ? !moveItemStackTo(stack, 27, 36, false)
                : !moveItemStackTo(stack, 0, 27, false))
        {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty())
        {
            slot.set(ItemStack.EMPTY);
        }
        else
        {
            slot.setChanged();
        }
        slot.onTake(player, stack);
        return copy;
    }

    public int getBatchSize()
    {
        return batch.get();
    }

    @Override
    public boolean clickMenuButton(final Player player, final int option)
    {
        if (completed || player != owner || player.level().isClientSide
                || player.containerMenu != this)
        {
            return false;
        }
        // Option 3 is the cancel button. Closing leaves the full credit for removed to refund as
        // boards.
        if (option == 3)
        {
            completed = true;
            player.closeContainer();
            return true;
        }
        if (!ChoiceRules.canChoose(BarricadeChoice.credit(player), option))
        {
            return false;
        }
        final Item item = BarricadeChoice.option(option);
        if (item == null)
        {
            return false;
        }
        // A credit of 15 gives 3 items of the chosen variant. The leftover, the remainder after
        // whole batches, is stored back before the menu closes.
        final int batches = BarricadeChoice.credit(player) / 5;
        final int leftover = BarricadeChoice.credit(player) - batches * 5;
        completed = true;
        player.getPersistentData().putInt(BarricadeChoice.CREDIT, leftover);
        BarricadeChoice.give(player, new ItemStack(item, batches));
        player.closeContainer();
        return true;
    }

    @Override
    public void removed(final Player player)
    {
        super.removed(player);
        // The refund runs only on the server, where the credit is kept.
        if (!player.level().isClientSide)
        {
            BarricadeChoice.refund(player);
        }
    }
}
