/*
 * Client-only mod-bus handlers that connect the cigar content to rendering. They register the
 * smoke particle sprites, and a "lit" item property that is 1 when the stack is lit or
 * extinguished. They also load the lighter body, lid and flame models as standalone models and
 * register the discarded-cigar renderer. Finally they attach the cigar's hand extension and add a
 * lighter layer to every player renderer.
 */
package com.d3.horrorblocks.cigar;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

@EventBusSubscriber(modid = "after_the_end_decorations", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class CigarClient {
    @SubscribeEvent
    public static void particles(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(CigarFeature.SMOKE.get(), CigarSmokeParticle.Provider::new);
    }

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        // enqueueWork defers the ItemProperties registration out of the parallel setup phase onto
        // the main thread.
        event.enqueueWork(() -> ItemProperties.register(CigarFeature.CIGAR.get(),
                ResourceLocation.fromNamespaceAndPath("after_the_end_decorations", "lit"),
                (stack, level, user, seed) -> CigarItem.isLit(stack) || CigarDisposal.isExtinguished(stack) ? 1.0F : 0.0F));
    }

    @SubscribeEvent
    public static void models(ModelEvent.RegisterAdditional event) {
        // Standalone registration makes these models load even though no item or block refers to
        // them.
        event.register(ModelResourceLocation.standalone(CigarLighterRenderer.BODY));
        event.register(ModelResourceLocation.standalone(CigarLighterRenderer.LID));
        event.register(ModelResourceLocation.standalone(CigarLighterRenderer.FLAME));
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(CigarFeature.DISCARDED.get(), DiscardedCigarRenderer::new);
    }

    @SubscribeEvent
    public static void extensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new CigarHandExtension(), CigarFeature.CIGAR.get());
    }

    @SubscribeEvent
    public static void layers(EntityRenderersEvent.AddLayers event) {
        // Runs once per player skin model; the instanceof check adds the layer only to renderers
        // that are PlayerRenderer.
        for (PlayerSkin.Model skinModel : event.getSkins()) {
            EntityRenderer<? extends Player> raw = event.getSkin(skinModel);
            if (raw instanceof PlayerRenderer renderer) renderer.addLayer(new CigarLighterLayer(renderer));
        }
    }
}
