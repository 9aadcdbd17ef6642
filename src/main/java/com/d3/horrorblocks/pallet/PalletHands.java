/*
 * Stops a player who is neither in creative nor spectating from hitting or breaking blocks and
 * from attacking entities while holding a pallet item, and empties the other hand on every server
 * tick. Each listener cancels its event at highest priority. enforce moves the freed hand's stack
 * into the main inventory, first topping up matching stacks and then filling empty slots, and
 * drops whatever does not fit.
 */
package com.d3.horrorblocks.pallet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "after_the_end_decorations",
        bus = EventBusSubscriber.Bus.GAME)
public final class PalletHands {
    private PalletHands() {
    }

    private static boolean pallet(ItemStack stack) {
        return stack.is(PalletFeature.PALLET_ITEM.get());
    }

    private static boolean restricted(Player player) {
        return !player.isCreative() && !player.isSpectator()
                && (pallet(player.getMainHandItem()) || pallet(player.getOffhandItem()));
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void leftClick(PlayerInteractEvent.LeftClickBlock event) {
        if (restricted(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void breakBlock(BlockEvent.BreakEvent event) {
        if (restricted(event.getPlayer())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void attack(AttackEntityEvent event) {
        if (restricted(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        // Only the server copy of the player has its hands rearranged.
        if (!event.getEntity().level().isClientSide) {
            enforce(event.getEntity());
        }
    }

    public static void enforce(Player player) {
        if (player.isCreative() || player.isSpectator()) {
            return;
        }
        boolean mainPallet = pallet(player.getMainHandItem());
        boolean offPallet = pallet(player.getOffhandItem());
        if (!mainPallet && !offPallet) {
            return;
        }
        // A pallet in the main hand frees the off hand. Otherwise only the off hand holds a
        // pallet, and the main hand is freed. With pallets in both hands, the off-hand pallet is
        // the one moved.
        InteractionHand freed = mainPallet ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        ItemStack carried = player.getItemInHand(freed);
        if (carried.isEmpty()) {
            return;
        }
        ItemStack overflow = carried.copy();
        player.setItemInHand(freed, ItemStack.EMPTY);
        Inventory inventory = player.getInventory();
        for (int pass = 0; pass < 2 && !overflow.isEmpty(); pass++) {
            // Slots 0 to 35 are the main inventory including the hotbar. Armour and the off hand
            // are not searched.
            for (int slot = 0; slot < 36 && !overflow.isEmpty(); slot++) {
                // When the main hand is being freed, its selected slot is skipped so the stack
                // does not land back in the hand it was taken from.
                if (!mainPallet && slot == inventory.selected) {
                    continue;
                }
                ItemStack target = inventory.getItem(slot);
                if (pass == 0 && !target.isEmpty()
                        && ItemStack.isSameItemSameComponents(target, overflow)) {
                    // For example, a target holding 60 against a limit of 64 and an overflow of 10
                    // moves 4, leaving 6 for later slots or the second pass.
                    int move = Math.min(overflow.getCount(), Math.min(target.getMaxStackSize(),
                                    inventory.getMaxStackSize()) - target.getCount());
                    if (move > 0) {
                        target.grow(move);
                        overflow.shrink(move);
                    }
                } else if (pass == 1 && target.isEmpty()) {
                    int move = Math.min(overflow.getCount(), Math.min(overflow.getMaxStackSize(),
                            inventory.getMaxStackSize()));
                    ItemStack placed = overflow.copy();
                    placed.setCount(move);
                    inventory.setItem(slot, placed);
                    overflow.shrink(move);
                }
            }
        }
        inventory.setChanged();
        if (!overflow.isEmpty()) {
            // Whatever fits nowhere is dropped by the player instead of staying in the hand.
            player.drop(overflow, false);
        }
    }
}
