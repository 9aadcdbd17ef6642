// Stand-in for net.minecraft.server.level.ServerChunkCache (Minecraft 1.21.1).
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) { this.level = level; }
    public LevelChunk getChunkNow(int x, int z) { return level.getChunkNow(x, z); }
    public LevelChunk getChunk(int x, int z, boolean load) { return load ? level.getChunk(x, z) : level.getChunkNow(x, z); }
    public boolean hasChunk(int x, int z) { return level.hasChunk(x, z); }
}
