// Stand-in for net.minecraft.client.gui.Font (Minecraft 1.21.1).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {

    /**
     * Every character counts as six units here, where the game adds up each glyph's own advance.
     */
    public int width(String text) { return text.length() * 6; }
    public int width(Component text) { return width(text.getString()); }
}
