// Stand-in for net.minecraft.world.level.chunk.LevelChunk (Minecraft 1.21.1).
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import java.util.HashMap;
import java.util.Map;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final ChunkPos pos;
    /**
     * Blocks sit in a position map; setBlockState updates no heightmaps, light or unsaved flag,
     * unlike Minecraft.
     */
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public LevelChunk(Level level, ChunkPos pos) { this.level = level; this.pos = pos; }
    @Override public ChunkPos getPos() { return pos; }
    public Level getLevel() { return level; }
    public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }
    public Map<BlockPos, BlockState> getBlockStates() { return blocks; }
    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public BlockState setBlockState(BlockPos pos, BlockState state, boolean moving) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return null;
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
        if (!level.isClientSide) old.onRemove(level, pos, state, moving);
        else if (!old.is(state.getBlock()) && old.hasBlockEntity()) removeBlockEntity(pos);
        if (!getBlockState(pos).is(state.getBlock())) return null;
        if (!level.isClientSide) state.onPlace(level, pos, old, moving);
        if (state.hasBlockEntity()) {
            BlockEntity be = blockEntities.get(pos);
            if (be == null) {
                be = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (be != null) setBlockEntity(be);
            } else {
                be.setBlockState(state);
            }
        }
        return old;
    }
    /**
     * No check that the block here has a block entity; Minecraft logs a warning and skips such a
     * one.
     */
    public void setBlockEntity(BlockEntity be) {
        be.setLevel(level);
        be.clearRemoved();
        BlockEntity old = blockEntities.put(be.getBlockPos(), be);
        if (old != null && old != be) old.setRemoved();
        be.onLoad();
    }
    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }
}
