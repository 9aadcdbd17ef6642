// Stand-in for net.minecraft.client.gui.GuiGraphics (Minecraft 1.21.1).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

/** Records what the GUI draws: texts, fills, textures and items, in order. */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    public final List<String> drawn = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft) { this.minecraft = minecraft; }
    public PoseStack pose() { return pose; }
    public void fill(int x1, int y1, int x2, int y2, int color) { drawn.add("fill " + x1 + "," + y1 + "," + x2 + "," + y2 + " #" + Integer.toHexString(color)); }
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) { drawn.add("text " + text + " @" + x + "," + y); return x + font.width(text); }
    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) { return drawString(font, text.getString(), x, y, color, shadow); }
    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }
    /**
     * Draws a single line and ignores width, where the game splits the text into lines at that
     * width and steps down one font line height for each.
     */
    public void drawWordWrap(Font font, Component text, int x, int y, int width, int color) { drawString(font, text, x, y, color, false); }
    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) { drawn.add("blit " + texture + " @" + x + "," + y + " " + width + "x" + height); }
    public void renderItem(ItemStack stack, int x, int y) { drawn.add("item " + stack + " @" + x + "," + y); }
    public void renderTooltip(Font font, Component text, int x, int y) { drawn.add("tooltip " + text.getString()); }
}
