/*
 * On the client only, during mod setup, puts the newspaper and document blocks on the cutout
 * render layer so that fully transparent texture pixels are discarded instead of drawn.
 */
package com.d3.horrorblocks.papers;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

@EventBusSubscriber(modid = "after_the_end_decorations", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class PaperClient {

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        // The render-layer calls are deferred to the main thread with enqueueWork, because the
        // setup event may run in parallel with other mods.
        event.enqueueWork(() -> {
            // cutout-Render-Layer für die Papier-Blöcke
            ItemBlockRenderTypes.setRenderLayer(PaperRegistration.NEWSPAPERS.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(PaperRegistration.DOCUMENTS.get(), RenderType.cutout());
        });
    }
}
