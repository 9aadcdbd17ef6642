// Stand-in for net.minecraft.client.player.LocalPlayer (Minecraft 1.21.1).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import com.mojang.authlib.GameProfile;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;
    public Input input = new Input();

    public LocalPlayer(ClientLevel level, GameProfile profile, ClientPacketListener connection) {
        super(level, profile);
        this.connection = connection;
    }
    @Override public boolean isShiftKeyDown() { return input.shiftKeyDown; }
    @Override public void closeContainer() {
        connection.serverPlayer().connection.handleContainerClose();
        super.closeContainer();
    }
    /**
     * Only posts the input event; the game also updates input and moves the player.
     */
    @Override public void aiStep() { NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, input)); }
}
