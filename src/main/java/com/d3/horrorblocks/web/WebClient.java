/*
 * On the client during mod setup, puts the WebFeature.WEB block in the cutout render layer so
 * fully transparent texture pixels are not drawn. enqueueWork runs that call on the main thread
 * after the parallel setup event.
 */
package com.d3.horrorblocks.web;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

@EventBusSubscriber(modid = "after_the_end_decorations", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class WebClient {
    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> ItemBlockRenderTypes.setRenderLayer(WebFeature.WEB.get(), RenderType.cutout()));
    }
}
