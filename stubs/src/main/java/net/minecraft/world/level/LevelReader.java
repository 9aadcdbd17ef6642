// Stand-in for net.minecraft.world.level.LevelReader (Minecraft 1.21.1).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.border.WorldBorder;

public interface LevelReader extends BlockGetter {
    boolean hasChunk(int x, int z);
    boolean isClientSide();
    WorldBorder getWorldBorder();

    default boolean hasChunkAt(BlockPos pos) { return hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    default boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }
}
