// Stand-in for net.neoforged.neoforge.network.registration.PayloadRegistrar (NeoForge 21.1).
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Puts each payload's codec and handler in the client-bound or server-bound map and throws on a
 * repeated id; the version is kept but never read, unlike NeoForge.
 */
public class PayloadRegistrar {
    private final String version;

    public PayloadRegistrar(String version) { this.version = version; }
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        add(NetworkRegistry.TO_CLIENT, type, codec, handler);
        return this;
    }
    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        add(NetworkRegistry.TO_SERVER, type, codec, handler);
        return this;
    }
    private static void add(java.util.Map<net.minecraft.resources.ResourceLocation, NetworkRegistry.Entry> map, CustomPacketPayload.Type<?> type, StreamCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload> codec, IPayloadHandler<?> handler) {
        if (map.containsKey(type.id())) throw new IllegalStateException("Duplicate payload registration for " + type.id());
        map.put(type.id(), new NetworkRegistry.Entry(codec, handler));
    }
}
