// Stand-in for net.minecraft.network.protocol.game.ClientGamePacketListener (Minecraft 1.21.1).
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** The client's end of the connection: what the server can tell it. */
public interface ClientGamePacketListener {
    void handleBlockUpdate(ClientboundBlockUpdatePacket packet);
    void handleBlockEntityData(ClientboundBlockEntityDataPacket packet);
    void handleBlockEvent(ClientboundBlockEventPacket packet);
    void handleLevelChunkWithLight(ClientboundLevelChunkWithLightPacket packet);
    void handleParticleEvent(ClientboundLevelParticlesPacket packet);
    void handleSoundEvent(ClientboundSoundPacket packet);
    void handleOpenScreen(int containerId, MenuType<?> type, Component title);
    void handleContainerSlot(int containerId, int slot, ItemStack stack);
    void handleContainerClose();
    void handlePlayerSync(ServerPlayer player);
    IPayloadContext payloadContext();
    void onDisconnect();
}
