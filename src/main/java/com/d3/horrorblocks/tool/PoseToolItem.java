/*
 * Lets a player step a PoseableBlock to its next pose by using the tool on it, with the block
 * itself choosing the new state. Clicks on other blocks pass through untouched, and the server
 * alone writes the change.
 */
package com.d3.horrorblocks.tool;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class PoseToolItem extends Item {
	public PoseToolItem(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		Level level = context.getLevel();
		BlockPos pos = context.getClickedPos();
		BlockState current = level.getBlockState(pos);
		// PASS rather than FAIL for other blocks lets the click fall through to other handlers.
		if (!(current.getBlock() instanceof PoseableBlock block)) {
			return InteractionResult.PASS;
		}

		Player player = context.getPlayer();
		if (player == null || player.isSpectator() || !level.mayInteract(player, pos)
				|| !player.mayUseItemAt(pos, context.getClickedFace(), context.getItemInHand())) {
			return InteractionResult.FAIL;
		}

		// A null or identical state means no pose change, so the click passes on instead of
		// failing.
		BlockState next = block.nextPose(current, context);
		if (next == null || next.equals(current)) {
			return InteractionResult.PASS;
		}
		// The returned state must keep the same block and be able to stay at this position, or the
		// use fails and nothing changes.
		if (!next.is(current.getBlock()) || !next.canSurvive(level, pos)) {
			return InteractionResult.FAIL;
		}
		// The client only reports success, and the server does the real write.
		if (level.isClientSide) {
			return InteractionResult.SUCCESS;
		}
		return level.setBlock(pos, next, Block.UPDATE_ALL) ? InteractionResult.CONSUME : InteractionResult.FAIL;
	}

	@Override
	public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip,
	                            TooltipFlag flags) {
		// Math.min(1, size) puts the hint right after the first tooltip line; with size 3 it goes
		// at index 1, with an empty tooltip at index 0.
		tooltip.add(Math.min(1, tooltip.size()),
				Component.translatable("tooltip.after_the_end_decorations.pose_tool.action")
						.withStyle(ChatFormatting.GRAY));
	}
}
