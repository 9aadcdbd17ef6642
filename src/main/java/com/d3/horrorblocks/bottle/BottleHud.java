/*
 * Draws a hint beneath the crosshair after each GUI frame when the player looks at a block that is
 * the bottle block, or where a bottle break could begin with either hand. render first rules out
 * states where nothing should show, then sets a key from these two cases, and draws only when one
 * of them matched. The icon is a pixel outline traced by hand from the HAND point list, drawn
 * twice as a dark offset shadow under a light copy, with a bold label beneath it.
 */
package com.d3.horrorblocks.bottle;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

@EventBusSubscriber(modid = "after_the_end_decorations", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class BottleHud {
    /**
     * Closed outline of a hand in icon-local pixels, spanning x 0 to 14 and y 0 to 18, so 15 by 19
     * pixels; the last point repeats the first so the outline closes.
     */
    private static final int[][] HAND = {
            {0, 7}, {0, 1}, {2, 1}, {2, 7}, {3, 7}, {3, 0}, {5, 0}, {5, 7},
            {6, 7}, {6, 1}, {8, 1}, {8, 8}, {9, 8}, {9, 3}, {11, 3}, {11, 11},
            {12, 11}, {12, 8}, {14, 8}, {14, 15}, {12, 18}, {2, 18}, {0, 16}, {0, 7}
    };

    /**
     * Draws each segment between consecutive points by stepping along the longer axis, filling one
     * pixel per step and rounding the other coordinate; e.g. segment {12,8} to {14,15} has 7
     * steps, and step 1 gives pixel (round(12 + 2/7), 9) = (12, 9).
     */
    private static void hand(GuiGraphics graphics, int x, int y, int color) {
        for (int i = 1; i < HAND.length; i++) {
            int x1 = HAND[i - 1][0];
            int y1 = HAND[i - 1][1];
            int x2 = HAND[i][0];
            int y2 = HAND[i][1];
            int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
            for (int s = 0; s <= steps; s++) {
                // The steps == 0 branch keeps a segment between identical points from dividing by
                // zero; it just plots that point.
                int px = x + (steps == 0 ? x1 : Math.round(x1 + (float) ((x2 - x1) * s) / steps));
                int py = y + (steps == 0 ? y1 : Math.round(y1 + (float) ((y2 - y1) * s) / steps));
                graphics.fill(px, py, px + 1, py + 1, color);
            }
        }
    }

    @SubscribeEvent
    public static void render(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        ClientLevel level = mc.level;
        // No hint without a world, with a screen open, with the GUI hidden, in spectator mode, or
        // while a break action is already running for this player.
        if (player == null || level == null || mc.screen != null || mc.options.hideGui || player.isSpectator() || BottleBreakAction.busy(player)) {
            return;
        }
        // Only a real block hit counts; a miss still comes back as a BlockHitResult, but with type
        // MISS.
        if (!(mc.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) {
            return;
        }
        String key = null;
        if (level.getBlockState(hit.getBlockPos()).is(BottleFeature.BOTTLE.get())) {
            key = "hint.after_the_end_decorations.bottle.pickup";
        } else {
            // Hands are tried in enum order, main hand before off hand; the first one that can
            // begin a break selects the hint.
            for (InteractionHand hand : InteractionHand.values()) {
                if (BottleBreakAction.canBegin(level, player, hand, hit)) {
                    key = "hint.after_the_end_decorations.bottle.break";
                    break;
                }
            }
        }
        if (key == null) {
            return;
        }
        // The icon sits 16 scaled pixels below screen centre; offsetting x by 7 centres its
        // 15-pixel width.
        int centerX = Minecraft.getInstance().getWindow().getGuiScaledWidth() / 2;
        int top = Minecraft.getInstance().getWindow().getGuiScaledHeight() / 2 + 16;
        GuiGraphics graphics = event.getGuiGraphics();
        // The shadow goes one pixel right and down and is drawn first, so the light copy drawn
        // after it covers all but its edge.
        hand(graphics, centerX - 6, top + 1, 0x99000000);
        hand(graphics, centerX - 7, top, 0xFFE8E8E8);
        Component keyLabel = Component.translatable("hint.after_the_end_decorations.bottle.key").withStyle(ChatFormatting.BOLD);
        // Centred by subtracting half the label's width, and placed 24 pixels below the icon top,
        // just under its 19-pixel height.
        graphics.drawString(mc.font, keyLabel, centerX - mc.font.width(keyLabel) / 2, top + 24, 0xE8E8E8, true);
    }

}
