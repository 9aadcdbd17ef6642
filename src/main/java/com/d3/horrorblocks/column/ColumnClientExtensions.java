/*
 * Attaches the column's destroy-particle handler, ColumnClient.EFFECTS, to ColumnFeature.BLOCK
 * during client extension registration on the mod bus.
 */
package com.d3.horrorblocks.column;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

@EventBusSubscriber(modid = "after_the_end_decorations", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ColumnClientExtensions {
    @SubscribeEvent
    public static void extensions(RegisterClientExtensionsEvent event) {
        event.registerBlock(ColumnClient.EFFECTS, ColumnFeature.BLOCK);
    }
}
