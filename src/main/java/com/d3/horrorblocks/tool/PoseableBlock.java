package com.d3.horrorblocks.tool;

import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;

/** A block whose pose can be changed one step by the pose tool. */
public interface PoseableBlock {
	/**
	 * Return null or the same state to leave the block as it is.
	 */
	BlockState nextPose(BlockState state, UseOnContext context);
}
