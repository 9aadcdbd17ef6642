/*
 * Game-bus handlers that let a held bottle start the smash on right-click and block other player
 * actions while one is running.
 */
package com.d3.horrorblocks.bottle;

import net.minecraft.world.InteractionResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "after_the_end_decorations", bus = EventBusSubscriber.Bus.GAME)
public final class BottleBreakEvents {

    @SubscribeEvent
    public static void use(final PlayerInteractEvent.RightClickBlock event) {
        // Cancelling with SUCCESS stops normal block use or placement, both when an action is
        // already running and when begin accepts this click.
        if (BottleBreakAction.busy(event.getEntity())
                || BottleBreakAction.begin(event.getLevel(), event.getEntity(),
                event.getHand(), event.getHitVec())) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void attack(final AttackEntityEvent event) {
        // Attacks on entities, and block mining below, are cancelled while either hand has a
        // running action.
        if (BottleBreakAction.busy(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void mine(final PlayerInteractEvent.LeftClickBlock event) {
        if (BottleBreakAction.busy(event.getEntity())) {
            event.setCanceled(true);
        }
    }
}
