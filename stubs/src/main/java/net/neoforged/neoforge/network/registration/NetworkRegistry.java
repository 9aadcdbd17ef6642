// Stand-in for net.neoforged.neoforge.network.registration.NetworkRegistry (NeoForge 21.1).
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import java.util.HashMap;
import java.util.Map;

public final class NetworkRegistry {
    record Entry(StreamCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload> codec, IPayloadHandler<? extends CustomPacketPayload> handler) {}

    static final Map<ResourceLocation, Entry> TO_CLIENT = new HashMap<>();
    static final Map<ResourceLocation, Entry> TO_SERVER = new HashMap<>();

    private NetworkRegistry() {}

    /** Encodes the payload with its codec, decodes it on the other side and hands it to that side's handler. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void deliver(CustomPacketPayload payload, boolean toClient, IPayloadContext context) {
        // Not like NeoForge, which sends payloads over the connection: this stub round-trips the
        // payload through its own codec in memory and calls the registered handler at once, and
        // skips the handler when context is null.
        Entry entry = (toClient ? TO_CLIENT : TO_SERVER).get(payload.type().id());
        if (entry == null) throw new UnsupportedOperationException("Attempted to send payload " + payload.type().id() + " which is not registered " + (toClient ? "to the client" : "to the server"));
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.INSTANCE);
        ((StreamCodec) entry.codec()).encode(buffer, payload);
        CustomPacketPayload decoded = entry.codec().decode(buffer);
        if (context != null) ((IPayloadHandler) entry.handler()).handle(decoded, context);
    }
}
