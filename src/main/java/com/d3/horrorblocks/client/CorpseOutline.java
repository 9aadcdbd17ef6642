/*
 * Listens on the game event bus for the block highlight about to be drawn. It looks up the
 * targeted block in the client's current level and cancels the highlight when that block is one of
 * the three listed kinds.
 */
package com.d3.horrorblocks.client;

import com.d3.horrorblocks.block.CorpseBlock;
import com.d3.horrorblocks.block.StopSignBlock;
import com.d3.horrorblocks.web.FluffyWebBlock;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;

/**
 * Removes the block-selection outline from corpse, stop sign and fluffy web blocks. The blocks stay
 * targetable; only the outline is not drawn.
 */
@EventBusSubscriber(modid = "after_the_end_decorations", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class CorpseOutline {
    private CorpseOutline() {}

    @SubscribeEvent
    public static void hide(RenderHighlightEvent.Block event) {
        ClientLevel level = Minecraft.getInstance().level;
        // With no client level there is no world to inspect.
        if (level == null) return;
        Block target = level.getBlockState(event.getTarget().getBlockPos()).getBlock();
        // instanceof also matches subclasses of these block types.
        if (target instanceof CorpseBlock || target instanceof StopSignBlock || target instanceof FluffyWebBlock) {
            event.setCanceled(true);
        }
    }
}
