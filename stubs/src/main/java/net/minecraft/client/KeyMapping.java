// Stand-in for net.minecraft.client.KeyMapping (Minecraft 1.21.1).
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int key, String category) { this.name = name; }
    public String getName() { return name; }
    public boolean isDown() { return down; }
    /**
     * Counts a click on each press, unlike the game's setDown, which only stores the flag.
     */
    public void setDown(boolean down) { if (down && !this.down) clickCount++; this.down = down; }
    public boolean consumeClick() { if (clickCount == 0) return false; clickCount--; return true; }
}
