// Stand-in for net.minecraft.network.codec.StreamCodec (Minecraft 1.21.1).
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
    V decode(B buffer);
    void encode(B buffer, V value);

    @FunctionalInterface
    interface StreamEncoder<B, V> { void encode(B buffer, V value); }
    @FunctionalInterface
    interface StreamDecoder<B, V> { V decode(B buffer); }
    @FunctionalInterface
    interface StreamMemberEncoder<B, V> { void encode(V value, B buffer); }

    static <B, V> StreamCodec<B, V> of(StreamEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override public V decode(B buffer) { return decoder.decode(buffer); }
            @Override public void encode(B buffer, V value) { encoder.encode(buffer, value); }
        };
    }
    /**
     * Encode ignores the value it is given, while the game's unit codec throws when the value
     * differs.
     */
    static <B, V> StreamCodec<B, V> unit(V value) { return of((buffer, v) -> {}, buffer -> value); }
}
