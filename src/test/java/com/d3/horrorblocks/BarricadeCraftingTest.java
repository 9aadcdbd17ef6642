/*
 * Exercises barricade crafting from boards laid on a crafting table. It covers the preview result,
 * the boards used per filled cell per batch, and barricades delivered on the next tick. It also
 * covers the board credit BarricadeChoice keeps while a ChoiceMenu is open, its refund on relog
 * and respawn, and variant items turning into plain barricades.
 */
package com.d3.horrorblocks;

import com.d3.horrorblocks.crafting.BarricadeChoice;
import com.d3.horrorblocks.crafting.ChoiceMenu;
import com.d3.horrorblocks.registry.BarricadeRegistration;
import com.d3.horrorblocks.registry.BarricadeRegistration2;
import com.d3.horrorblocks.registry.BarricadeRegistration3;
import com.d3.horrorblocks.registry.BoardRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class BarricadeCraftingTest {
    private final GameHost host = new GameHost();
    private final BlockPos table = new BlockPos(0, 1, 0);

    /** The player right-clicks a crafting table and lays boards on the grid, counts[i] on cell i. */
    private CraftingMenu grid(ServerPlayer player, int... counts) {
        // Slot 0 of the crafting menu is the result, so the nine grid cells are slots 1 to 9;
        // counts must hold nine values.
        host.level.setBlockAndUpdate(table, Blocks.CRAFTING_TABLE.defaultBlockState());
        host.use(player, ItemStack.EMPTY, table, Direction.UP);
        CraftingMenu menu = assertInstanceOf(CraftingMenu.class, player.containerMenu);
        for (int i = 0; i < 9; i++) {
            // A zero count leaves the cell empty.
            menu.getSlot(1 + i).set(counts[i] == 0 ? ItemStack.EMPTY : new ItemStack(BoardRegistration.BOARD.get(), counts[i]));
        }
        return menu;
    }

    private int count(ServerPlayer player, Item item) {
        return player.getInventory().countItem(item);
    }

    @Test
    void takingThePreviewUsesABoardPerCellPerBatchAndGivesThatManyBarricadesNextTick() {
        ServerPlayer player = host.join("Carpenter", 0.5, 1, 2.5, 180);
        // Boards on the corners and centre; the smallest stack is 2, so two batches run.
        CraftingMenu menu = grid(player, 3, 0, 2, 0, 4, 0, 5, 0, 3);
        assertTrue(menu.getSlot(0).getItem().is(BarricadeChoice.PREVIEW.get()));
        menu.clicked(0, 0, ClickType.PICKUP, player);
        // Taking the preview puts nothing on the cursor; the result is delivered later.
        assertTrue(menu.getCarried().isEmpty());
        // Each filled cell loses two boards, one per batch: 3, 2, 4, 5, 3 become 1, 0, 2, 3, 1.
        int[] left = {1, 0, 0, 0, 2, 0, 3, 0, 1};
        for (int i = 0; i < 9; i++) assertEquals(left[i], menu.getSlot(1 + i).getItem().getCount(), "cell " + i);
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        assertEquals(0, count(player, BarricadeRegistration.WINDOW_BARRICADE_ITEM.get()));
        host.tick(1);
        // One barricade per batch arrives after a single tick.
        assertEquals(2, count(player, BarricadeRegistration.WINDOW_BARRICADE_ITEM.get()));
        assertEquals(0, BarricadeChoice.credit(player));
        // The leftover boards stay on the grid, not in the inventory.
        assertEquals(0, count(player, BoardRegistration.BOARD.get()));
    }

    @Test
    void aPlayerInTheChoiceMenuKeepsTheCreditForTheChoiceAndItsScreenIsDrawnOnceAFrame() {
        ServerPlayer player = host.join("Carpenter", 0.5, 1, 2.5, 180);
        host.connect(player);
        // Five cells of two boards each give two batches.
        grid(player, 2, 0, 2, 0, 2, 0, 2, 0, 2).clicked(0, 0, ClickType.PICKUP, player);
        player.openMenu(new SimpleMenuProvider((id, inventory, owner) -> new ChoiceMenu(id, inventory), Component.empty()));
        host.tick(1);
        // With the choice menu open, the ten boards stay as credit instead of turning into
        // barricades.
        assertEquals(10, BarricadeChoice.credit(player));
        GuiGraphics frame = new GuiGraphics(Minecraft.getInstance());
        Minecraft.getInstance().screen.render(frame, 0, 0, 0.0F);
        // The panel fill colour appears once in the frame's draw list.
        assertEquals(1, frame.drawn.stream().filter(drawn -> drawn.endsWith("#ff20252c")).count(), "the panel is drawn once");
        assertTrue(((ChoiceMenu) player.containerMenu).clickMenuButton(player, 1));
        // Button 1 picks the second variant, giving two barricades for the ten-board credit.
        assertEquals(2, count(player, BarricadeRegistration2.WINDOW_BARRICADE_ITEM.get()));
    }

    @Test
    void creditLeftAtLogoutIsRefundedAsBoardsOnLogin() {
        ServerPlayer player = host.join("Carpenter", 0.5, 1, 2.5, 180);
        grid(player, 2, 0, 2, 0, 2, 0, 2, 0, 2).clicked(0, 0, ClickType.PICKUP, player);
        // Removing the player from the list acts as a logout while credit is still held.
        host.server.getPlayerList().remove(player);
        ServerPlayer again = host.join("Carpenter", 0.5, 1, 2.5, 180);
        // The ten boards are refunded at join, before any tick.
        assertEquals(10, count(again, BoardRegistration.BOARD.get()));
        host.tick(1);
        // A further tick neither adds boards again nor hands out barricades.
        assertEquals(10, count(again, BoardRegistration.BOARD.get()));
        assertEquals(0, count(again, BarricadeRegistration.WINDOW_BARRICADE_ITEM.get()));
    }

    @Test
    void creditOfAPlayerThatDiedMovesToTheRespawnedOneAndIsRefundedAsBoards() {
        ServerPlayer player = host.join("Carpenter", 0.5, 1, 2.5, 180);
        // One board on each of five cells makes one batch and a credit of 5.
        grid(player, 1, 0, 1, 0, 1, 0, 1, 0, 1).clicked(0, 0, ClickType.PICKUP, player);
        player.hurt(host.level.damageSources().generic(), 100);
        ServerPlayer respawned = host.server.getPlayerList().respawn(player, false, Entity.RemovalReason.KILLED);
        // The credit moves to the respawned player, so the old one reads 0.
        assertEquals(0, BarricadeChoice.credit(player));
        assertEquals(5, BarricadeChoice.credit(respawned));
        host.tick(1);
        // One tick later the credit is paid out as five boards and cleared.
        assertEquals(5, count(respawned, BoardRegistration.BOARD.get()));
        assertEquals(0, BarricadeChoice.credit(respawned));
    }

    @Test
    void variantItemsInTheInventoryBecomePlainBarricades() {
        ServerPlayer player = host.join("Carpenter", 0.5, 1, 2.5, 180);
        player.getInventory().setItem(3, new ItemStack(BarricadeRegistration2.WINDOW_BARRICADE_ITEM.get(), 4));
        player.getInventory().setItem(5, new ItemStack(BarricadeRegistration3.WINDOW_BARRICADE_ITEM.get(), 2));
        // After 20 ticks 4 + 2 variant items have become six plain barricades.
        host.tick(20);
        assertEquals(6, count(player, BarricadeRegistration.WINDOW_BARRICADE_ITEM.get()));
        // Slot 3 still holds four items, so the conversion keeps them in place.
        assertEquals(4, player.getInventory().getItem(3).getCount());
    }
}
