/*
 * Adds extra tooltip lines to this namespace's coffee item: one hint line normally, and two
 * descriptive lines while Shift is held.
 */
package com.d3.horrorblocks.client;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = "after_the_end_decorations", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class PoseToolTooltip {
    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent event) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(event.getItemStack().getItem());
        // The registry key is checked for null before the full "namespace:path" string is
        // compared, so every other item returns at once.
        if (id == null || !id.toString().equals("after_the_end_decorations:coffee")) {
            return;
        }

        List<Component> tooltip = event.getToolTip();
        // Inserts just below the first line, or at the top of an empty tooltip: size 0 gives 0,
        // and size 3 gives 1.
        int position = Math.min(1, tooltip.size());
        // Shift state is read each time the tooltip is built, so the text changes as the key is
        // pressed or released.
        if (Screen.hasShiftDown()) {
            tooltip.add(position, Component.translatable("tooltip.after_the_end_decorations.pose_tool.supported")
                    .withStyle(ChatFormatting.AQUA));
            // position + 1 keeps the coffee line directly under the supported-tool line.
            tooltip.add(position + 1, Component.translatable("tooltip.after_the_end_decorations.pose_tool.coffee")
                    .withStyle(ChatFormatting.GRAY));
        } else {
            tooltip.add(position, Component.translatable("tooltip.after_the_end_decorations.switch_tool.shift")
                    .withStyle(ChatFormatting.GRAY));
        }
    }
}
