// Stand-in for net.minecraft.client.renderer.MultiBufferSource (Minecraft 1.21.1).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    static BufferSource immediate(Object buffer) { return new BufferSource(); }

    /** The stand-in's buffer source: one recording buffer per render type, kept until read. */
    class BufferSource implements MultiBufferSource {
        public final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();
        public int batchesEnded;

        @Override public VertexConsumer getBuffer(RenderType type) { return buffers.computeIfAbsent(type, t -> new BufferBuilder()); }
        /**
         * Only counts; the game draws and clears the buffers here, but these stay for reading.
         */
        public void endBatch() { batchesEnded++; }
        public void endBatch(RenderType type) { batchesEnded++; }
    }
}
