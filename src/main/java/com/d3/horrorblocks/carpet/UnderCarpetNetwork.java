/*
 * Defines the network traffic for stored carpets. Snapshot goes from server to client with a
 * dimension, a packed chunk key and that chunk's carpet data as NBT, and is handed to
 * UnderCarpetClient. Remove goes from client to server with a mining action code and is passed to
 * UnderCarpetEvents.mine. sync and syncChunk push a snapshot to every player tracking a changed
 * chunk, while watch sends one to a single player who starts watching a chunk that holds carpets.
 */
package com.d3.horrorblocks.carpet;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "after_the_end_decorations", bus = EventBusSubscriber.Bus.MOD)
public final class UnderCarpetNetwork {
    /**
     * Does nothing; the payloads are registered by the annotated register handler on the mod bus.
     */
    public static void init() {
    }

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // Both payloads are registered under version string "3", which both sides must share.
        PayloadRegistrar registrar = event.registrar("3");
        // Handling is deferred with enqueueWork so it runs on the main thread rather than the
        // network thread.
        registrar.playToClient(Snapshot.TYPE, Snapshot.CODEC, (payload, context) -> context.enqueueWork(() -> UnderCarpetClient.accept(payload)));
        registrar.playToServer(Remove.TYPE, Remove.CODEC, (payload, context) -> context.enqueueWork(() -> {
            // The action code is passed through unchecked here; mine ignores unknown codes.
            if (context.player() instanceof ServerPlayer player) UnderCarpetEvents.mine(player, payload.action());
        }));
    }

    /**
     * Client-side sender; action codes are 0 for start, 1 for finish and 2 for abort, as mine
     * expects.
     */
    public static void mine(int action) {
        PacketDistributor.sendToServer(new Remove(action));
    }

    private static Snapshot message(ServerLevel level, long key) {
        // Each snapshot carries the whole chunk's carpet data, not only the changed position.
        return new Snapshot(level.dimension().location(), key, UnderCarpetData.get(level).snapshot(key));
    }

    public static void sync(ServerLevel level, BlockPos pos) {
        syncChunk(level, UnderCarpetData.chunk(pos));
    }

    public static void syncChunk(ServerLevel level, long key) {
        ChunkPos pos = new ChunkPos(key);
        // Nothing is sent for a chunk the level does not have loaded.
        if (level.hasChunk(pos.x, pos.z)) PacketDistributor.sendToPlayersTrackingChunk(level, pos, message(level, key));
    }

    public static void watch(ServerPlayer player, ServerLevel level, long key) {
        // Chunks with no stored carpets are skipped.
        if (UnderCarpetData.get(level).hasChunk(key)) PacketDistributor.sendToPlayer(player, message(level, key));
    }

    public record Snapshot(ResourceLocation dimension, long chunk, CompoundTag data) implements CustomPacketPayload {
        public static final Type<Snapshot> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("after_the_end_decorations", "under_carpets/snapshot"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Snapshot> CODEC = StreamCodec.of((buffer, payload) -> encode(payload, buffer), Snapshot::decode);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        /**
         * The field order must match decode: location, long, then NBT.
         */
        static void encode(Snapshot payload, FriendlyByteBuf buffer) {
            buffer.writeResourceLocation(payload.dimension);
            buffer.writeLong(payload.chunk);
            buffer.writeNbt(payload.data);
        }

        static Snapshot decode(FriendlyByteBuf buffer) {
            return new Snapshot(buffer.readResourceLocation(), buffer.readLong(), buffer.readNbt());
        }
    }

    public record Remove(int action) implements CustomPacketPayload {
        public static final Type<Remove> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("after_the_end_decorations", "under_carpets/mine"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Remove> CODEC = StreamCodec.of((buffer, payload) -> encode(payload, buffer), Remove::decode);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        static void encode(Remove payload, FriendlyByteBuf buffer) {
            // Written as a full int, so any action code survives the trip and is filtered by mine.
            buffer.writeInt(payload.action);
        }

        static Remove decode(FriendlyByteBuf buffer) {
            return new Remove(buffer.readInt());
        }
    }
}
