/*
 * Replaces the normal third-person body render for any player that TrashHide reports as hidden.
 * The vanilla draw is always canceled first. TrashHideRig then redraws the body, but only when the
 * player is visible, stands in a TrashBlock or LargeTrashBlock, and that block's anchor holds a
 * TrashStorage; the storage supplies the pose side and closing time. If any of these checks fails,
 * the player is left undrawn rather than falling back to the vanilla model.
 */
package com.d3.horrorblocks.trashloot;

import com.d3.horrorblocks.largetrash.LargeTrashBlock;
import com.d3.horrorblocks.trash.TrashBlock;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

@EventBusSubscriber(modid = "after_the_end_decorations", value = Dist.CLIENT)
public final class TrashHideBody {
    /**
     * Highest priority puts this cancel ahead of listeners registered at lower priorities.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void render(RenderPlayerEvent.Pre event) {
        if (!(event.getEntity() instanceof AbstractClientPlayer player) || !TrashHide.hidden(player)) {
            return;
        }

        event.setCanceled(true);
        if (player.isInvisible()) {
            return;
        }

        BlockPos source = player.blockPosition();
        BlockState state = player.level().getBlockState(source);
        if (!(state.getBlock() instanceof TrashBlock) && !(state.getBlock() instanceof LargeTrashBlock)) {
            return;
        }

        BlockPos anchor = TrashLoot.anchor(source, state);
        if (!(player.level().getBlockEntity(anchor) instanceof TrashStorage storage)) {
            return;
        }

        PoseStack stack = event.getPoseStack();
        stack.pushPose();
        // Shifts the origin vertically by the anchor's Y minus the player's interpolated Y, so the
        // rig is drawn from the anchor block's base height; horizontal placement is left as the
        // event supplies it.
        stack.translate(0.0, anchor.getY() - player.getPosition(event.getPartialTick()).y, 0.0);
        // The closing time is floored at 1.3874995 seconds, so a smaller value from the storage
        // never puts the rig before that point.
        TrashHideRig.render(player, stack, event.getMultiBufferSource(), event.getPackedLight(), storage.poseSide(player.getId()),
                Math.max(1.3874994999999999, storage.closingPoseSeconds(player.getId(), event.getPartialTick())),
                false, anchor, player.getPosition(event.getPartialTick()), event.getPartialTick());
        stack.popPose();
    }
}
