/*
 * During client setup, schedules setRenderLayer on the main thread, so the mailbox block renders
 * with the cutout layer and transparent texture pixels are dropped rather than drawn.
 */
package com.d3.horrorblocks.apartment;

import com.d3.horrorblocks.D3HorrorBlocks;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

@EventBusSubscriber(modid = D3HorrorBlocks.MOD_ID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class ApartmentMailboxClient {
    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> ItemBlockRenderTypes.setRenderLayer(ApartmentMailboxFeature.BLOCK.get(),
            net.minecraft.client.renderer.RenderType.cutout()));
    }
}
