/*
 * Intercepts right-clicks on a trash can made with a PoseToolItem at high priority. It cancels the
 * event so normal use does not run, and on the server it advances the fill level through
 * TrashBlock.cycleFill.
 */
package com.d3.horrorblocks.trash;

import com.d3.horrorblocks.tool.PoseToolItem;

import net.minecraft.world.InteractionResult;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

// Cycles the visible amount of contents.
@EventBusSubscriber(modid = TrashFeature.MOD)
public final class TrashFillSwitch {
  @SubscribeEvent(priority = EventPriority.HIGH)
  public static void click(
      PlayerInteractEvent.RightClickBlock event) {
    if (!(event.getItemStack().getItem() instanceof PoseToolItem)) return;
    var level = event.getLevel();
    var position = event.getPos();
    if (!(level.getBlockState(position).getBlock() instanceof TrashBlock)) return;
    var player = event.getEntity();
    // Cancelled before the permission checks, so a refused click still does not fall through to
    // normal use.
    event.setCanceled(true);
    if (player.isSpectator() || !level.mayInteract(player, position)
        || !player.mayUseItemAt(position, event.getHitVec().getDirection(), event.getItemStack())) {
      event.setCancellationResult(InteractionResult.FAIL);
      return;
    }
    if (level.isClientSide) {
      // The client reports success without changing anything; the server's setBlock sends the new
      // state.
      event.setCancellationResult(InteractionResult.SUCCESS);
      return;
    }
    event.setCancellationResult(TrashBlock.cycleFill(level, position) ? InteractionResult.CONSUME : InteractionResult.FAIL);
  }
}
