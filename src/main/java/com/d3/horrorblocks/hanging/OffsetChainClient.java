/*
 * Puts the offset chain in the cutout render layer during client setup, so the transparent pixels
 * in its texture are cut away instead of drawn solid.
 */
package com.d3.horrorblocks.hanging;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

/** Client-only setup for {@link OffsetChainBlock}. */
@EventBusSubscriber(modid = "after_the_end_decorations", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class OffsetChainClient {
    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        // enqueueWork runs the layer assignment as deferred setup work rather than directly inside
        // the event handler.
        event.enqueueWork(() -> ItemBlockRenderTypes.setRenderLayer(OffsetChainFeature.CHAIN.get(), RenderType.cutout()));
    }
}
