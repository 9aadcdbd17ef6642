/*
 * Defines the custom payloads exchanged between client and server for the trash looting camera and
 * the hiding feature, and registers their handlers. Server-side helpers start, stop and hide send
 * to one player, while cancel, peek, exit and slide send from the client to the server. Every
 * handler defers its work to the main thread through enqueueWork. Server-bound handlers act only
 * when the sender is a ServerPlayer. Each record pairs a Type id with a StreamCodec whose encode
 * and decode must handle fields in the same order.
 */
package com.d3.horrorblocks.trashloot;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "after_the_end_decorations", bus = EventBusSubscriber.Bus.MOD)
public final class TrashLootNetwork {
    @SubscribeEvent
    public static void setup(RegisterPayloadHandlersEvent event) {
        // All payloads below share this registrar and its version string.
        PayloadRegistrar registrar = event.registrar("4");
        // Start and stop messages reach TrashLootCamera.receive, and hide messages reach
        // TrashHideClient.receive.
        registrar.playToClient(Camera.TYPE, Camera.CODEC, (message, context) -> context.enqueueWork(() -> TrashLootCamera.receive(message)));
        registrar.playToClient(Hide.TYPE, Hide.CODEC, (message, context) -> context.enqueueWork(() -> TrashHideClient.receive(message)));
        // The sender check means the action runs only with a server player in context.
        registrar.playToServer(Cancel.TYPE, Cancel.CODEC, (message, context) -> context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                TrashLoot.cancel(player);
            }
        }));
        registrar.playToServer(Exit.TYPE, Exit.CODEC, (message, context) -> context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                TrashHide.requestExit(player);
            }
        }));
        registrar.playToServer(Peek.TYPE, Peek.CODEC, (message, context) -> context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                TrashHide.togglePeek(player);
            }
        }));
        // The float amount is forwarded as received to TrashHide.move.
        registrar.playToServer(Slide.TYPE, Slide.CODEC, (message, context) -> context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                TrashHide.move(player, message.amount());
            }
        }));
    }

    /**
     * Begins the camera session on that player's client for the given block.
     */
    public static void start(ServerPlayer player, BlockPos pos) {
        PacketDistributor.sendToPlayer(player, new Camera(pos, true));
    }

    /**
     * With active false, TrashLootCamera.receive resets without reading the position.
     */
    public static void stop(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, new Camera(BlockPos.ZERO, false));
    }

    /**
     * Called on the client; the server answers by running TrashLoot.cancel for the sending player.
     */
    public static void cancel() {
        PacketDistributor.sendToServer(new Cancel());
    }

    /**
     * Packs all six hiding values into one Hide payload for that player.
     */
    public static void hide(ServerPlayer player, BlockPos pos, int side, long started, Vec3 origin, Vec3 seat, boolean active) {
        PacketDistributor.sendToPlayer(player, new Hide(pos, side, started, origin, seat, active));
    }

    public static void peek() {
        PacketDistributor.sendToServer(new Peek());
    }

    public static void exit() {
        PacketDistributor.sendToServer(new Exit());
    }

    public static void slide(float amount) {
        PacketDistributor.sendToServer(new Slide(amount));
    }

    /**
     * Encoded as a block position followed by a boolean.
     */
    public record Camera(BlockPos pos, boolean active) implements CustomPacketPayload {
        public static final Type<Camera> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
                "after_the_end_decorations", "trash_loot/camera"));
        /**
         * StreamCodec.of takes an encoder that receives the buffer first, which is why the
         * arguments are swapped into encode.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Camera> CODEC =
                StreamCodec.of((buffer, value) -> encode(value, buffer), buffer -> decode(buffer));

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

        static void encode(Camera value, FriendlyByteBuf buffer) {
            buffer.writeBlockPos(value.pos);
            buffer.writeBoolean(value.active);
        }

        static Camera decode(FriendlyByteBuf buffer) {
            return new Camera(buffer.readBlockPos(), buffer.readBoolean());
        }
    }

    /**
     * Wire layout: block position, int side, long started, origin x, y and z and seat x, y and z
     * as doubles, then the active flag.
     */
    public record Hide(BlockPos pos, int side, long started, Vec3 origin, Vec3 seat, boolean active)
            implements CustomPacketPayload {
        public static final Type<Hide> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
                "after_the_end_decorations", "trash_loot/hide"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Hide> CODEC =
                StreamCodec.of((buffer, value) -> encode(value, buffer), buffer -> decode(buffer));

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

        static void encode(Hide value, FriendlyByteBuf buffer) {
            buffer.writeBlockPos(value.pos);
            buffer.writeInt(value.side);
            buffer.writeLong(value.started);
            buffer.writeDouble(value.origin.x);
            buffer.writeDouble(value.origin.y);
            buffer.writeDouble(value.origin.z);
            buffer.writeDouble(value.seat.x);
            buffer.writeDouble(value.seat.y);
            buffer.writeDouble(value.seat.z);
            buffer.writeBoolean(value.active);
        }

        /**
         * Reads in exactly the order encode writes; Java evaluates the Vec3 arguments left to
         * right, so x, y and z stay in place.
         */
        static Hide decode(FriendlyByteBuf buffer) {
            return new Hide(buffer.readBlockPos(), buffer.readInt(), buffer.readLong(),
                    new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()),
                    new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()),
                    buffer.readBoolean());
        }
    }

    /**
     * Carries no data; the payload type alone tells the server to cancel.
     */
    public record Cancel() implements CustomPacketPayload {
        public static final Type<Cancel> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
                "after_the_end_decorations", "trash_loot/cancel"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Cancel> CODEC =
                StreamCodec.of((buffer, value) -> encode(value, buffer), buffer -> decode(buffer));

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

        /**
         * Nothing is written, so decode reads nothing and returns a new instance.
         */
        static void encode(Cancel ignoredValue, FriendlyByteBuf ignoredBuffer) {}

        static Cancel decode(FriendlyByteBuf ignoredBuffer) {
            return new Cancel();
        }
    }

    /**
     * Empty request that the server handles with TrashHide.togglePeek.
     */
    public record Peek() implements CustomPacketPayload {
        public static final Type<Peek> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
                "after_the_end_decorations", "trash_loot/peek"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Peek> CODEC =
                StreamCodec.of((buffer, value) -> encode(value, buffer), buffer -> decode(buffer));

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

        static void encode(Peek ignoredValue, FriendlyByteBuf ignoredBuffer) {}

        static Peek decode(FriendlyByteBuf ignoredBuffer) {
            return new Peek();
        }
    }

    /**
     * Empty request that the server handles with TrashHide.requestExit.
     */
    public record Exit() implements CustomPacketPayload {
        public static final Type<Exit> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
                "after_the_end_decorations", "trash_loot/exit"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Exit> CODEC =
                StreamCodec.of((buffer, value) -> encode(value, buffer), buffer -> decode(buffer));

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

        static void encode(Exit ignoredValue, FriendlyByteBuf ignoredBuffer) {}

        static Exit decode(FriendlyByteBuf ignoredBuffer) {
            return new Exit();
        }
    }

    /**
     * A single float, written and read as four bytes.
     */
    public record Slide(float amount) implements CustomPacketPayload {
        public static final Type<Slide> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
                "after_the_end_decorations", "trash_loot/slide"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Slide> CODEC =
                StreamCodec.of((buffer, value) -> encode(value, buffer), buffer -> decode(buffer));

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

        static void encode(Slide value, FriendlyByteBuf buffer) {
            buffer.writeFloat(value.amount);
        }

        static Slide decode(FriendlyByteBuf buffer) {
            return new Slide(buffer.readFloat());
        }
    }
}
