/*
 * Sends each chunk's crack data from the server to clients as a Snapshot payload carrying the
 * dimension id, the packed chunk position and the NBT that CracksData.snapshot returns for that
 * chunk. init adds a listener on the mod bus so that register can declare the payload as
 * server-to-client under version "1". On the client, each received snapshot is handed to
 * CracksClient.accept. sync and syncChunk send a chunk to every player tracking it once the chunk
 * is loaded. watch sends one chunk to a single player.
 */
package com.d3.horrorblocks.cracks;

import com.d3.horrorblocks.D3HorrorBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server to tracking-client sync for crack data */
public final class CracksNetwork {
  public static void init() {
    D3HorrorBlocks.MOD_BUS.addListener(CracksNetwork::register);
  }

  private static void register(final RegisterPayloadHandlersEvent event) {
    // The version string passed to the registrar is "1". The handler does not call accept
    // directly: enqueueWork schedules it as queued work on the client.
    event
        .registrar("1")
        .playToClient(
            Snapshot.TYPE,
            Snapshot.CODEC,
            (snapshot, context) -> context.enqueueWork(() -> CracksClient.accept(snapshot)));
  }

  /**
   * Reads CracksData for the level at send time, so each packet carries whatever the chunk's
   * snapshot holds at that moment rather than a single change.
   */
  private static Snapshot message(ServerLevel level, long chunk) {
    return new Snapshot(
        level.dimension().location(), chunk, CracksData.get(level).snapshot(chunk));
  }

  /** Syncs the chunk containing the changed block */
  public static void sync(ServerLevel level, BlockPos pos) {
    // ChunkPos.toLong packs the chunk x and z into one long, the same key form that syncChunk,
    // CracksData.snapshot and the payload use.
    syncChunk(level, new ChunkPos(pos).toLong());
  }

  public static void syncChunk(ServerLevel level, long chunk) {
    ChunkPos pos = new ChunkPos(chunk);
    // Skips chunks the level does not have loaded, so CracksData is not read for them and no
    // packet goes out.
    if (level.hasChunk(pos.x, pos.z)) {
      PacketDistributor.sendToPlayersTrackingChunk(level, pos, message(level, chunk));
    }
  }

  /** Sends a chunk's state to one player */
  public static void watch(ServerPlayer player, ServerLevel level, long chunk) {
    // Unlike syncChunk, there is no loaded check here; the caller picks both the chunk and the
    // single recipient.
    PacketDistributor.sendToPlayer(player, message(level, chunk));
  }

  /**
   * CODEC writes and reads the three fields in the same order (dimension, chunk, data), so any new
   * field must be added at the same place on both sides.
   */
  public record Snapshot(ResourceLocation dimension, long chunk, CompoundTag data)
      implements CustomPacketPayload {
    /**
     * The payload id that register pairs with CODEC and the client handler.
     */
    public static final Type<Snapshot> TYPE =
        new Type<>(
            ResourceLocation.fromNamespaceAndPath(
                "after_the_end_decorations", "cracks"));
    public static final StreamCodec<RegistryFriendlyByteBuf, Snapshot> CODEC =
        StreamCodec.of(
            (buf, snapshot) -> {
              buf.writeResourceLocation(snapshot.dimension);
              buf.writeLong(snapshot.chunk);
              buf.writeNbt(snapshot.data);
            },
            buf ->
                new Snapshot(
                    buf.readResourceLocation(), buf.readLong(), buf.readNbt()));

    @Override
    public Type<Snapshot> type() {
      return TYPE;
    }
  }
}
