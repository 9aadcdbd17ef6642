/*
 * On the client, after mod setup, puts the mailbox and coffee blocks on the cutout render layer so
 * that fully transparent texture pixels are not drawn.
 */
package com.d3.horrorblocks.decor;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

@EventBusSubscriber(modid = "after_the_end_decorations", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class DecorClient {
    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        // enqueueWork runs the change on the main thread, because setup events may fire in
        // parallel.
        event.enqueueWork(() -> {
            ItemBlockRenderTypes.setRenderLayer(DecorRegistration.MAILBOX.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(DecorRegistration.COFFEE.get(), RenderType.cutout());
        });
    }
}
