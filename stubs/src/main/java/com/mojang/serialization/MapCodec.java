// Stand-in for com.mojang.serialization.MapCodec (DataFixerUpper): a codec that only carries its value.
package com.mojang.serialization;

import java.util.function.Supplier;

public class MapCodec<A> {
    private final Supplier<A> value;

    private MapCodec(Supplier<A> value) { this.value = value; }
    public static <A> MapCodec<A> unit(A value) { return new MapCodec<>(() -> value); }
    public static <A> MapCodec<A> unit(Supplier<A> value) { return new MapCodec<>(value); }
    public A value() { return value.get(); }
}
