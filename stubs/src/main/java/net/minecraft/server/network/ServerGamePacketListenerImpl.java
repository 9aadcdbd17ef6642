// Stand-in for net.minecraft.server.network.ServerGamePacketListenerImpl (Minecraft 1.21.1).
package net.minecraft.server.network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The server's end of a player's connection. With no client attached, what it sends is kept for a run to read. */
public class ServerGamePacketListenerImpl implements IPayloadContext {
    public final ServerPlayer player;
    private final MinecraftServer server;
    private ClientGamePacketListener client;
    public final List<Object> sent = new ArrayList<>();
    private final Map<Integer, ItemStack> sentSlots = new HashMap<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) { this.server = server; this.player = player; }
    @Override public Player player() { return player; }
    public void attach(ClientGamePacketListener client) { this.client = client; sentSlots.clear(); }
    public ClientGamePacketListener client() { return client; }
    public void disconnect() { if (client != null) client.onDisconnect(); client = null; }

    /**
     * Where the game encodes the packet onto the player's network connection, this stub only
     * records it in sent and, if a client is attached, hands the same object straight to that
     * client's listener.
     */
    public void send(Packet<?> packet) {
        sent.add(packet);
        if (client != null) deliver(packet);
    }
    @SuppressWarnings("unchecked")
    private <T> void deliver(Packet<T> packet) { packet.handle((T) client); }
    public void send(CustomPacketPayload payload) {
        sent.add(payload);
        NetworkRegistry.deliver(payload, true, client == null ? null : client.payloadContext());
    }
    /** A payload the client sent: decoded and handed to the server's handler. */
    public void receive(CustomPacketPayload payload) { NetworkRegistry.deliver(payload, false, this); }
    /** The client closed its container screen. */
    public void handleContainerClose() { player.doCloseContainer(); }

    /**
     * The game sends a position packet and waits for the client to confirm it, but this stub moves
     * the player at once and pushes the sync directly.
     */
    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.moveTo(x, y, z, yRot, xRot);
        syncPosition();
    }
    public void openScreen(AbstractContainerMenu menu, Component title) {
        if (client != null) client.handleOpenScreen(menu.containerId, menu.getType(), title);
        menu.setSynchronizer((m, slot, stack) -> { if (client != null) client.handleContainerSlot(m.containerId, slot, wire(stack)); });
    }
    public void closeScreen() { if (client != null) client.handleContainerClose(); }
    public void syncPosition() { if (client != null) client.handlePlayerSync(player); }
    public void syncInventory() {
        if (client == null) return;
        client.handlePlayerSync(player);
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (ItemStack.matches(sentSlots.getOrDefault(i, ItemStack.EMPTY), stack)) continue;
            sentSlots.put(i, stack.copy());
            client.handleContainerSlot(-2, i, wire(stack));
        }
    }
    private ItemStack wire(ItemStack stack) { return ItemStack.parseOptional(server.registryAccess(), (CompoundTag) stack.save(server.registryAccess())); }
}
