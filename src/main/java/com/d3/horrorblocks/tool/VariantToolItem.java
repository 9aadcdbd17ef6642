/*
 * Swaps the clicked block for its next variant. Cans blocks get their new state from
 * CansBlock.cycle. Other blocks are looked up by registry ID in VariantRules, and the next block
 * takes every property value it shares with the old state. The client only reports success, and
 * the server writes the state with a full update.
 */
package com.d3.horrorblocks.tool;

import com.d3.horrorblocks.cans.CansBlock;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class VariantToolItem extends Item {
    public VariantToolItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();
        BlockState state = level.getBlockState(pos);

        // Cans blocks are handled first and never reach VariantRules, so their whole new state
        // comes from CansBlock.cycle.
        if (state.getBlock() instanceof CansBlock) {
            if (player == null || player.isSpectator()
                    || !level.mayInteract(player, pos)
                    || !player.mayUseItemAt(pos, context.getClickedFace(), context.getItemInHand())) {
                return InteractionResult.FAIL;
            }
            if (level.isClientSide) {
                return InteractionResult.SUCCESS;
            }
            return level.setBlock(pos, CansBlock.cycle(state, context), Block.UPDATE_ALL)
                    ? InteractionResult.CONSUME : InteractionResult.FAIL;
        }

        ResourceLocation key = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        // A null key gives a null nextId; for example,
        // "after_the_end_decorations:window_barricade_3" maps back to the base window_barricade
        // ID.
        String nextId = key == null ? null : VariantRules.next(key.toString());
        // Blocks without a rule pass before any permission check, so other handlers still see the
        // click.
        if (nextId == null) {
            return InteractionResult.PASS;
        }
        if (player == null || player.isSpectator()
                || !level.mayInteract(player, pos)
                || !player.mayUseItemAt(pos, context.getClickedFace(), context.getItemInHand())) {
            return InteractionResult.FAIL;
        }

        // ResourceLocation.parse throws on a malformed ID, and each ID that VariantRules returns
        // is well formed.
        Block nextBlock = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(nextId));
        if (nextBlock == null) {
            return InteractionResult.FAIL;
        }

        BlockState next = nextBlock.defaultBlockState();
        // Each property of the old state that the new block also declares keeps its value, for
        // example a shared facing. Properties the new block lacks are dropped, and its own extra
        // ones keep their defaults.
        for (Property<?> property : state.getProperties()) {
            next = copy(next, state, property);
        }
        // Survival is tested with the new state before anything is written, so a variant that
        // cannot stand here leaves the old block in place.
        if (!next.canSurvive(level, pos)) {
            return InteractionResult.FAIL;
        }
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        // UPDATE_ALL notifies neighbours and sends the change to clients; CONSUME is returned only
        // when setBlock reports that the state was placed.
        return level.setBlock(pos, next, Block.UPDATE_ALL) ? InteractionResult.CONSUME : InteractionResult.FAIL;
    }

    @Override
    public void appendHoverText(ItemStack itemStack, TooltipContext context, List<Component> list, TooltipFlag tooltipFlag) {
        list.add(Component.translatable("item.after_the_end_decorations.variant_tool.hint")
                .withStyle(ChatFormatting.GRAY));
    }

    /**
     * The type parameter ties getValue's result to setValue's argument, which a Property<?> alone
     * would not allow. A target without the property comes back unchanged.
     */
    private static <T extends Comparable<T>> BlockState copy(BlockState target, BlockState source, Property<T> property) {
        return target.hasProperty(property)
                ? target.setValue(property, source.getValue(property))
                : target;
    }
}
