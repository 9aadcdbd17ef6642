/*
 * Crafting result slot that stands in for the table's original slot 0, at the same position and
 * over the same result container. When it holds the preview, a pickup attempt on the server calls
 * BarricadeChoice.reserve with the wrapped menu and grid, and the preview itself is never taken.
 * Other results fall through to the normal result slot check.
 */
package com.d3.horrorblocks.crafting;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;

/**
 * Crafting result slot that never lets the barricade preview be taken; trying to take it reserves
 * the grid's boards instead.
 */
public final class ChoiceResultSlot extends ResultSlot
{
    private final CraftingContainer grid;
    private final CraftingMenu owner;

    public ChoiceResultSlot(
            final Player player,
            final CraftingContainer container,
            final Slot old,
            final CraftingMenu menu)
    {
        // Reuses the old slot's container, index and coordinates so the replacement sits exactly
        // where the original did.
        super(
                player,
                container,
                old.container,
                old.getSlotIndex(),
                old.x,
                old.y);
        grid = container;
        owner = menu;
    }

    @Override
    public boolean mayPickup(final Player player)
    {
        if (getItem().is(BarricadeChoice.PREVIEW.get()))
        {
            if (player instanceof ServerPlayer server)
            {
                // The boolean from reserve is not used here; pickup is refused either way, and
                // grid changes reach the client through the menu's broadcast.
                BarricadeChoice.reserve(server, owner, grid);
            }
            return false;
        }
        return super.mayPickup(player);
    }
}
