/*
 * Game-bus handlers that block attacks and left- or right-clicks on blocks while either hand has a
 * disposal running, and that handle a disposing cigar entering the world as an item entity.
 */
package com.d3.horrorblocks.cigar;

import com.d3.horrorblocks.compat.StackData;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "after_the_end_decorations", bus = EventBusSubscriber.Bus.GAME)
public final class CigarDisposalEvents {
	/** Prevent attacking or interacting while a cigar is being disposed of. */
	@SubscribeEvent public static void attack(AttackEntityEvent e) { if (CigarDisposal.busy(e.getEntity())) e.setCanceled(true); }
	@SubscribeEvent public static void mine(PlayerInteractEvent.LeftClickBlock e) { if (CigarDisposal.busy(e.getEntity())) e.setCanceled(true); }
	/**
	 * The cancelled interaction reports SUCCESS as its result.
	 */
	@SubscribeEvent public static void use(PlayerInteractEvent.RightClickBlock e) { if (CigarDisposal.busy(e.getEntity())) { e.setCancellationResult(InteractionResult.SUCCESS); e.setCanceled(true); } }

	@SubscribeEvent public static void dropped(EntityJoinLevelEvent e) {
		// Ignores the client and any entity other than a dropped item.
		if (e.getLevel().isClientSide || !(e.getEntity() instanceof ItemEntity item)) return; ItemStack stack = item.getItem();
		if (!stack.is(CigarFeature.CIGAR.get()) || !CigarDisposal.active(stack)) return;
		// Once the cigar is thrown, a DiscardedCigarEntity already exists, so the item entity is
		// kept out of the world; before that, dropping aborts the disposal by stripping its data.
		if (StackData.tag(stack).getCompound("CigarDisposal").getBoolean("Thrown")) e.setCanceled(true); else StackData.tag(stack).remove("CigarDisposal");
	}
}
