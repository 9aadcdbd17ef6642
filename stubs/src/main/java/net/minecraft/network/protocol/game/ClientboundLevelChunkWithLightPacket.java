// Stand-in for net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket (Minecraft 1.21.1).
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import java.util.HashMap;
import java.util.Map;

public class ClientboundLevelChunkWithLightPacket implements Packet<ClientGamePacketListener> {
    private final ChunkPos pos;
    private final Map<BlockPos, BlockState> states;
    private final Map<BlockPos, CompoundTag> blockEntities = new HashMap<>();

    /**
     * Copies the block states into a map and carries no light data, unlike Minecraft, which
     * serializes sections and light into buffers.
     */
    public ClientboundLevelChunkWithLightPacket(LevelChunk chunk) {
        pos = chunk.getPos();
        states = new HashMap<>(chunk.getBlockStates());
        for (BlockEntity be : chunk.getBlockEntities().values()) blockEntities.put(be.getBlockPos(), be.getUpdateTag(chunk.getLevel().registryAccess()));
    }
    public ChunkPos getPos() { return pos; }
    public Map<BlockPos, BlockState> getStates() { return states; }
    public Map<BlockPos, CompoundTag> getBlockEntities() { return blockEntities; }
    @Override public void handle(ClientGamePacketListener handler) { handler.handleLevelChunkWithLight(this); }
}
