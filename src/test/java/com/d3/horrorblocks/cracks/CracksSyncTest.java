/*
 * Starts a server from a save whose cracks file holds a Stage 3 entry for chunk (1,0). It then
 * joins a player and checks that the client's overworld map receives that exact tag and nothing
 * for chunk (0,0).
 */
package com.d3.horrorblocks.cracks;

import com.d3.horrorblocks.GameHost;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CracksSyncTest {
  @Test
  void aWatchedChunksSavedCracksReachTheClient() {
    // The instance is dropped; the test makes its own server below.
    new GameHost();
    long chunk = new ChunkPos(1, 0).toLong();
    CompoundTag cracks = new CompoundTag();
    cracks.putInt("Stage", 3);
    CompoundTag data = new CompoundTag();
    // Entries are keyed by the chunk's long key written as a decimal string.
    data.put(Long.toString(chunk), cracks);
    CompoundTag file = new CompoundTag();
    file.put("data", data);
    Map<String, Map<String, CompoundTag>> save = new HashMap<>();
    save.put("minecraft:overworld", new HashMap<>(Map.of("after_the_end_decorations_cracks", file)));

    MinecraftServer server = new MinecraftServer(save);
    // Block (16,0,0) lies in chunk (1,0), which covers x 16 to 31, and (0,0,0) lies in chunk
    // (0,0).
    server.overworld().setBlockAndUpdate(new BlockPos(16, 0, 0), Blocks.STONE.defaultBlockState());
    server.overworld().setBlockAndUpdate(new BlockPos(0, 0, 0), Blocks.STONE.defaultBlockState());
    ServerPlayer player = server.getPlayerList().placeNewPlayer(server.profile("Watcher"));
    Minecraft.getInstance().joinLocalServer(player);

    Map<Long, CompoundTag> client = CracksClient.chunks.get(Level.OVERWORLD.location());
    assertEquals(cracks, client.get(chunk));
    assertFalse(client.containsKey(new ChunkPos(0, 0).toLong()), "a chunk without cracks");
  }
}
