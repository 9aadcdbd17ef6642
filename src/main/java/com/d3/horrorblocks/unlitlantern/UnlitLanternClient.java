/*
 * Client-only setup that, once client setup fires, gives the unlit lantern block the cutout render
 * layer so the transparent pixels in its texture are not drawn.
 */
package com.d3.horrorblocks.unlitlantern;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

@EventBusSubscriber(modid = UnlitLanternFeature.MOD, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class UnlitLanternClient {
    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        // enqueueWork runs the layer change on the main thread, because this setup event may fire
        // on another thread.
        event.enqueueWork(() -> ItemBlockRenderTypes.setRenderLayer(
                UnlitLanternFeature.BLOCK.get(), RenderType.cutout()));
    }
}
