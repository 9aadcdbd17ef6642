/*
 * Client-only setup for the cans feature. It gives the bottles block a cutout render layer,
 * registers the standalone models that CansRenderer.model names, binds the cans block entity
 * renderer, and adds pose-tool lines to the cans item tooltip while Shift is held.
 */
package com.d3.horrorblocks.cans;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = "after_the_end_decorations", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class CansClient {
    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        // enqueueWork runs the render-layer change on the main thread after parallel mod setup.
        event.enqueueWork(() -> ItemBlockRenderTypes.setRenderLayer(CansFeature.BOTTLES.get(), RenderType.cutout()));
    }

    @SubscribeEvent
    public static void models(ModelEvent.RegisterAdditional event) {
        // Pose 0 needs models only for slots below each count, giving 3 + 6 + 9 = 18 models.
        for (int count = 1; count <= 3; count++) {
            for (int slot = 0; slot < count; slot++) {
                for (int color = 0; color < 3; color++) {
                    event.register(ModelResourceLocation.standalone(CansRenderer.model(0, count, slot, color)));
                }
            }
        }
        // Poses 1 and 2 register only count 3, with all three slots and three colours each, which
        // adds 2 × 3 × 3 = 18 models.
        for (int pose = 1; pose <= 2; pose++) {
            for (int slot = 0; slot < 3; slot++) {
                for (int color = 0; color < 3; color++) {
                    event.register(ModelResourceLocation.standalone(CansRenderer.model(pose, 3, slot, color)));
                }
            }
        }
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(CansFeature.ENTITY.get(), CansRenderer::new);
    }

    @EventBusSubscriber(modid = "after_the_end_decorations", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
    public static final class Tooltips {
        /**
         * LOW priority lets normal-priority listeners add their lines first.
         */
        @SubscribeEvent(priority = EventPriority.LOW)
        public static void tooltip(ItemTooltipEvent event) {
            if (!event.getItemStack().is(CansFeature.ITEM.get()) || !Screen.hasShiftDown()) {
                return;
            }
            var tooltip = event.getToolTip();
            // The two lines go after the first three tooltip lines, or at the end when there are
            // fewer; the second is placed right after the first.
            int index = Math.min(3, tooltip.size());
            tooltip.add(index, Component.translatable("tooltip.after_the_end_decorations.pose_tool.supported").withStyle(ChatFormatting.AQUA));
            tooltip.add(index + 1, Component.translatable("tooltip.after_the_end_decorations.pose_tool.cans").withStyle(ChatFormatting.GRAY));
        }
    }
}
