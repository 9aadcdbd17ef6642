/*
 * Client-only mod-bus setup that binds the stop sign and corpse block entity types to their
 * renderers and puts the five corpse blocks on the cutout render layer.
 */
package com.d3.horrorblocks.client;

import com.d3.horrorblocks.registry.ModBlockEntities;
import com.d3.horrorblocks.registry.ModBlocks;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Registered on the mod event bus and only on the client distribution, so a dedicated server never
 * loads these renderer classes.
 */
@EventBusSubscriber(modid = "after_the_end_decorations", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {
    private ClientSetup() {}

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.SIGN_STOP.get(), StopSignRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.CORPSE.get(), CorpseRenderer::new);
    }

    @SubscribeEvent
    public static void registerCutoutBlocks(FMLClientSetupEvent event) {
        // Corpse blocks use alpha cutout so fully transparent texels are discarded.
        event.enqueueWork(() -> {
            // Render layer changes are queued with enqueueWork because client setup events can run
            // off the main thread.
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.JOHN_CORPSE.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.RICHARD_CORPSE.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.DAVID_CORPSE.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.MICHAEL_CORPSE.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.VLAD_CORPSE.get(), RenderType.cutout());
        });
    }
}
