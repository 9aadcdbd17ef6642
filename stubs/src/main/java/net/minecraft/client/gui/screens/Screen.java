// Stand-in for net.minecraft.client.gui.screens.Screen (Minecraft 1.21.1).
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;

    protected Screen(Component title) { this.title = title; }
    public static boolean hasShiftDown() { return Minecraft.getInstance().options.keyShift.isDown(); }
    /**
     * Draws a flat tint only, where the game's version blurs what is behind the screen.
     */
    public void renderBackground(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { graphics.fill(0, 0, width, height, 0xC0101010); }
    /**
     * Draws the background only, where the game's render also draws the screen's widgets.
     */
    public void render(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { renderBackground(graphics, mouseX, mouseY, partialTick); }
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        init();
    }
    protected void init() {}
    public void tick() {}
    public void removed() {}
    public void onClose() { minecraft.setScreen(null); }
}
