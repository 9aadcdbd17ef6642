// Stand-in for com.mojang.blaze3d.platform.Window (Minecraft 1.21.1): a window that is never shown.
package com.mojang.blaze3d.platform;

public final class Window {
    public int getWidth() { return 854; }
    public int getHeight() { return 480; }
    public int getGuiScaledWidth() { return 427; }
    public int getGuiScaledHeight() { return 240; }
    public long getWindow() { return 0L; }
}
