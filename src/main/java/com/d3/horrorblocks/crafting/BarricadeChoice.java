/*
 * Turns a crafting table's barricade preview into a choice between three Window Barricade
 * variants. onOpen swaps slot 0 of each server-side crafting menu for a ChoiceResultSlot. When the
 * preview is taken, reserve removes batch boards from each of the five board cells, stores batch
 * times five as credit in the player's persistent data and marks the player pending. On the next
 * tick the credit is either left for an open ChoiceMenu or paid out as batch plain window
 * barricades. Any credit still held outside a ChoiceMenu, or present at login, is refunded as
 * boards. Every 20 ticks, variant 2 and 3 stacks the player holds become plain window barricades.
 */
package com.d3.horrorblocks.crafting;

import com.d3.horrorblocks.D3HorrorBlocks;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Crafting-grid preview for the Window Barricade variants. Boards taken for a batch are held as
 * credit on the player; abandoned credit is refunded as boards.
 */
public final class BarricadeChoice
{
    /**
     * Persistent-data key for the credit, which holds the number of boards taken. credit reads it
     * back as 0 when the key is absent.
     */
    public static final String CREDIT = "after_the_end_decorations_barricade_credit";

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(BuiltInRegistries.ITEM, "after_the_end_decorations");
    /**
     * The preview item shown in the result slot; ChoiceResultSlot refuses to let it be picked up.
     */
    public static final Supplier<Item> PREVIEW =
            ITEMS.register(
                    "barricade_choice",
                    () -> new Item(new Item.Properties().stacksTo(1)));

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(BuiltInRegistries.MENU, "after_the_end_decorations");
    /**
     * ChoiceScreen registers its screen against this menu type, whose factory builds a ChoiceMenu
     * from the window id and inventory.
     */
    public static final Supplier<MenuType<ChoiceMenu>> MENU =
            MENUS.register(
                    "barricade_choice",
                    () -> new MenuType<>(ChoiceMenu::new, FeatureFlags.DEFAULT_FLAGS));

    /**
     * Players whose boards were just reserved and who have not yet been handled by onTick. Weak
     * keys let discarded player objects be collected without an explicit remove.
     */
    private static final Set<Player> PENDING =
            Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Constructing the class attaches both registers to the mod bus and subscribes the static
     * handlers below to the game event bus.
     */
    public BarricadeChoice()
    {
        final IEventBus bus = D3HorrorBlocks.MOD_BUS;
        ITEMS.register(bus);
        MENUS.register(bus);
        NeoForge.EVENT_BUS.register(BarricadeChoice.class);
    }

    public static Item item(final String id)
    {
        return BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("after_the_end_decorations", id));
    }

    /**
     * Maps 0 to window_barricade, 1 to window_barricade_2 and 2 to window_barricade_3.
     * ChoiceScreen and RandomBarricadeItem build the same ids.
     */
    public static Item option(final int index)
    {
        return item(index == 0 ? "window_barricade" : "window_barricade_" + (index + 1));
    }

    public static int credit(final Player player)
    {
        return player.getPersistentData().getInt(CREDIT);
    }

    /**
     * Hands the stack out in pieces of at most the max stack size, so 100 items of a 64-stack item
     * go out as 64 then 36. The passed stack is consumed by the splitting.
     */
    public static void give(final Player player, ItemStack stack)
    {
        while (!stack.isEmpty())
        {
            final ItemStack part = stack.split(Math.min(stack.getCount(), stack.getMaxStackSize()));
            // add() may leave part of the stack; whatever is left is dropped
            player.getInventory().add(part);
            if (!part.isEmpty())
            {
                player.drop(part, false);
            }
        }
    }

    /**
     * Clears the credit and the pending mark before giving anything, so a second call finds 0 and
     * gives nothing. An invalid amount is cleared without boards; a credit of 15 returns 15
     * boards.
     */
    public static void refund(final Player player)
    {
        final int credit = credit(player);
        player.getPersistentData().remove(CREDIT);
        PENDING.remove(player);
        if (ChoiceRules.validCredit(credit))
        {
            give(player, new ItemStack(item("board"), credit));
        }
    }

    @SubscribeEvent
    public static void onOpen(final PlayerContainerEvent.Open event)
    {
        // Wraps only crafting menus opened by a server player. Menus whose slot 0 is already a
        // ChoiceResultSlot are skipped so they are not wrapped twice.
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !(event.getContainer() instanceof CraftingMenu menu)
                || menu.getSlot(0) instanceof ChoiceResultSlot)
        {
            return;
        }
        final Slot old = menu.getSlot(0);
        // Slot 1 is the first grid cell, so its container is the crafting grid the new result slot
        // reads.
        final CraftingContainer grid = (CraftingContainer) menu.getSlot(1).container;
        final ChoiceResultSlot slot = new ChoiceResultSlot(player, grid, old, menu);
        // The slot is put in place with set, which does not assign a menu index the way addSlot
        // does, so the old slot's index is copied.
        slot.index = old.index;
        menu.slots.set(0, slot);
    }

    /**
     * Returns the same instance when nothing changes, which onTick's identity check relies on.
     * Variant 2 and 3 stacks become a new window_barricade stack of equal count.
     */
    private static ItemStack unified(final ItemStack stack)
    {
        if (stack.isEmpty()
                || !stack.is(item("window_barricade_2"))
                        && !stack.is(item("window_barricade_3")))
        {
            return stack;
        }
        return new ItemStack(item("window_barricade"), stack.getCount());
    }

    @SubscribeEvent
    public static void onTick(final PlayerTickEvent.Post event)
    {
        if (!(event.getEntity() instanceof ServerPlayer player))
        {
            return;
        }

        // Every 20 player ticks, each inventory slot and the carried stack are passed through
        // unified.
        if (player.tickCount % 20 == 0)
        {
            boolean changed = false;
            for (int i = 0; i < player.getInventory().getContainerSize(); i++)
            {
                final ItemStack stack = player.getInventory().getItem(i);
                final ItemStack copy = unified(stack);
                if (copy != stack)
                {
                    player.getInventory().setItem(i, copy);
                    changed = true;
                }
            }
            final ItemStack stack = player.containerMenu.getCarried();
            final ItemStack copy = unified(stack);
            if (copy != stack)
            {
                player.containerMenu.setCarried(copy);
                changed = true;
            }
            // The inventory is marked changed and the menu synced to the client only when some
            // stack was replaced.
            if (changed)
            {
                player.getInventory().setChanged();
                player.containerMenu.broadcastChanges();
            }
        }

        // The pending mark is consumed on the first post-tick after reserve, whichever branch then
        // runs.
        if (PENDING.remove(player))
        {
            // The credit is left alone when it is invalid or when a ChoiceMenu is open to spend
            // it. A player who has died or been removed gets boards back instead.
            if (!ChoiceRules.validCredit(credit(player))
                    || player.containerMenu instanceof ChoiceMenu)
            {
                return;
            }
            if (!player.isAlive() || player.isRemoved())
            {
                refund(player);
                return;
            }
            // With no choice menu open, the batch is paid as plain barricades: a credit of 15
            // gives 3 window_barricade.
            int batch = credit(player) / 5;
            player.getPersistentData().remove(CREDIT);
            give(player, new ItemStack(item("window_barricade"), batch));
            return;
        }

        // Credit held on any later tick while no ChoiceMenu is open goes back as boards.
        if (credit(player) > 0
                && !(player.containerMenu instanceof ChoiceMenu))
        {
            refund(player);
        }
    }

    @SubscribeEvent
    public static void onLogin(final PlayerEvent.PlayerLoggedInEvent event)
    {
        // Credit left in persistent data from an earlier session is returned as boards when the
        // player logs in.
        refund(event.getEntity());
    }

    @SubscribeEvent
    public static void onClone(final PlayerEvent.Clone event)
    {
        // Only a valid credit is moved to the new player entity. The old entity's pending mark is
        // dropped in every case.
        if (ChoiceRules.validCredit(credit(event.getOriginal())))
        {
            event.getEntity()
                    .getPersistentData()
                    .putInt(CREDIT, credit(event.getOriginal()));
            // Credit moved to the clone, so the original must not refund it as well.
            event.getOriginal().getPersistentData().remove(CREDIT);
        }
        PENDING.remove(event.getOriginal());
    }

    /** Consumes the boards for a batch and stores them as credit on the player. */
    static boolean reserve(final ServerPlayer player, final CraftingMenu menu,
            final CraftingContainer container)
    {
        // Refuses when this menu is not the player's open one, when credit is already held, when a
        // reservation is pending, or when the grid is not 3 by 3.
        if (player.containerMenu != menu || credit(player) != 0
                || PENDING.contains(player) || container.getContainerSize() != 9)
        {
            return false;
        }
        boolean[] board = new boolean[9];
        boolean[] empty = new boolean[9];
        for (int i = 0; i < 9; i++)
        {
            final ItemStack stack = container.getItem(i);
            board[i] = stack.is(item("board"));
            empty[i] = stack.isEmpty();
        }
        // Boards must sit on cells 0, 2, 4, 6 and 8, and the other cells must be empty.
        if (!ChoiceRules.matches(board, empty))
        {
            return false;
        }
        int[] counts = new int[9];
        for (int i = 0; i < 9; i++)
        {
            counts[i] = container.getItem(i).getCount();
        }
        // The batch is the smallest board count among the five cells; counts of 3, 7, 4, 9 and 5
        // give a batch of 3.
        final int batch = ChoiceRules.batchSize(counts);
        if (batch == 0)
        {
            return false;
        }

        // Credit is stored before the boards shrink. With a batch of 3 the credit is 15, and the
        // cells drop to 0, 4, 1, 6 and 2.
        player.getPersistentData().putInt(CREDIT, batch * 5);
        PENDING.add(player);
        // Take one board per batch from each board cell
        for (int i = 0; i < 9; i += 2)
        {
            container.getItem(i).shrink(batch);
        }
        // setChanged and slotsChanged recompute the result slot, and broadcastChanges then sends
        // the new grid to the client.
        container.setChanged();
        menu.slotsChanged(container);
        menu.broadcastChanges();
        return true;
    }
}
