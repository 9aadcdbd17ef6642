// Stand-in for com.mojang.blaze3d.vertex.ByteBufferBuilder (Minecraft 1.21.1): the memory a buffer source draws into.
package com.mojang.blaze3d.vertex;

public class ByteBufferBuilder implements AutoCloseable {
    private final int capacity;

    public ByteBufferBuilder(int capacity) { this.capacity = capacity; }
    public int capacity() { return capacity; }
    @Override public void close() {}
}
