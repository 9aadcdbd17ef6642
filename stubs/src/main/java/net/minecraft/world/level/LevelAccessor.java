// Stand-in for net.minecraft.world.level.LevelAccessor (Minecraft 1.21.1).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader {
    boolean setBlock(BlockPos pos, BlockState state, int flags, int recursion);
    boolean removeBlock(BlockPos pos, boolean isMoving);
    boolean destroyBlock(BlockPos pos, boolean drop, Entity entity, int recursion);
    RandomSource getRandom();
    long getGameTime();
    void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);
    void levelEvent(Player player, int type, BlockPos pos, int data);

    default boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }
    default boolean destroyBlock(BlockPos pos, boolean drop) { return destroyBlock(pos, drop, null, 512); }
    default boolean destroyBlock(BlockPos pos, boolean drop, Entity entity) { return destroyBlock(pos, drop, entity, 512); }
    default void levelEvent(int type, BlockPos pos, int data) { levelEvent(null, type, pos, data); }
    /**
     * Does nothing here, so setBlock's neighbour flag notifies no neighbours unless a subclass
     * overrides it; the game's server level calls updateNeighborsAt.
     */
    default void blockUpdated(BlockPos pos, Block block) {}
}
