// Stand-in for net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions (NeoForge 21.1).
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import java.util.HashMap;
import java.util.Map;

public interface IClientBlockExtensions {
    Map<Block, IClientBlockExtensions> BY_BLOCK = new HashMap<>();
    IClientBlockExtensions DEFAULT = new IClientBlockExtensions() {};

    /**
     * This stub looks up a static map filled directly by callers, while NeoForge resolves
     * extensions registered through its client extensions registration event.
     */
    static IClientBlockExtensions of(BlockState state) { return BY_BLOCK.getOrDefault(state.getBlock(), DEFAULT); }
    default boolean addDestroyEffects(BlockState state, Level level, BlockPos pos, ParticleEngine manager) { return false; }
}
