// Stand-in for net.neoforged.neoforge.network.PacketDistributor (NeoForge 21.1).
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;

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
    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... others) {
        if (entity.level() instanceof ServerLevel level) for (ServerPlayer player : level.tracking(new ChunkPos(entity.blockPosition()))) if (player != entity) sendToPlayer(player, payload, others);
    }
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... others) {
        sendToPlayersTrackingEntity(entity, payload, others);
        if (entity instanceof ServerPlayer player) sendToPlayer(player, payload, others);
    }
    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... others) {
        net.minecraft.server.MinecraftServer server = net.minecraft.server.MinecraftServer.current();
        if (server != null) for (ServerPlayer player : server.getPlayerList().getPlayers()) sendToPlayer(player, payload, others);
    }
}
