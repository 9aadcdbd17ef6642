/*
 * Client-only mod-bus setup: the bottle block renders in the cutout layer, and both bottle items
 * get the custom arm pose from BottleHandExtension.
 */
package com.d3.horrorblocks.bottle;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

@EventBusSubscriber(modid = "after_the_end_decorations", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class BottleClient {

    @SubscribeEvent
    public static void setup(final FMLClientSetupEvent event) {
        // enqueueWork runs the render-layer change on the main thread, since client setup handlers
        // can run in parallel.
        event.enqueueWork(() -> ItemBlockRenderTypes.setRenderLayer(
                BottleFeature.BOTTLE.get(), RenderType.cutout()));
    }

    @SubscribeEvent
    public static void extensions(final RegisterClientExtensionsEvent event) {
        event.registerItem(new BottleHandExtension(), BottleFeature.ITEM.get(), BottleFeature.BROKEN.get());
    }
}
