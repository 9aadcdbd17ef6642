// Stand-in for net.neoforged.neoforge.network.PacketDistributor (NeoForge 21.1).
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;

/**
 * Sends payloads straight over a connection; extra payloads to a player go out one send each,
 * whereas NeoForge bundles them into one packet.
 */
public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... others) {
        Minecraft.getInstance().getConnection().send(payload);
        for (CustomPacketPayload other : others) Minecraft.getInstance().getConnection().send(other);
    }
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... others) {
        player.connection.send(payload);
        for (CustomPacketPayload other : others) player.connection.send(other);
    }
    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos chunk, CustomPacketPayload payload, CustomPacketPayload... others) {
        for (ServerPlayer player : level.tracking(chunk)) sendToPlayer(player, payload, others);
    }
}
