// Stand-in for net.minecraft.world.level.chunk.ChunkAccess (Minecraft 1.21.1).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public abstract class ChunkAccess {
    public abstract ChunkPos getPos();
}
