// Stand-in for net.minecraft.client.KeyboardHandler (Minecraft 1.21.1).
package net.minecraft.client;

import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

public class KeyboardHandler {
    /**
     * Only posts the key event and ignores the window, where the game also routes keys to the open
     * screen and its key mappings.
     */
    public void keyPress(long window, int key, int scanCode, int action, int modifiers) { NeoForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, action, modifiers)); }
}
