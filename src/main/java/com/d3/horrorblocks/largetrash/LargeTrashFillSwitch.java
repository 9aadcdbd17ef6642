/*
 * Makes a right click with a PoseToolItem on any cell of a large trash can step its fill level
 * instead of running the block's normal use. The handler runs at high priority and cancels the
 * event as soon as it sees that pairing.
 */
package com.d3.horrorblocks.largetrash;

import com.d3.horrorblocks.tool.PoseToolItem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = LargeTrashFeature.MOD)
public final class LargeTrashFillSwitch {

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void click(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getItemStack().getItem() instanceof PoseToolItem)) return;
        Level level = event.getLevel();
        BlockPos position = event.getPos();
        BlockState state = level.getBlockState(position);
        if (!(state.getBlock() instanceof LargeTrashBlock)) return;
        Player player = event.getEntity();
        // The event is cancelled before the permission checks, so even a refused click never falls
        // through to the block's use.
        event.setCanceled(true);
        if (player.isSpectator() || !level.mayInteract(player, position) || !player.mayUseItemAt(position, event.getHitVec().getDirection(), event.getItemStack())) {
            event.setCancellationResult(InteractionResult.FAIL);
            return;
        }
        // The client reports success without touching the state. The server makes the change, and
        // the block update sends the new FILL to clients.
        if (level.isClientSide) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }
        event.setCancellationResult(LargeTrashBlock.cycleFill(level, position) ? InteractionResult.CONSUME : InteractionResult.FAIL);
    }
}
