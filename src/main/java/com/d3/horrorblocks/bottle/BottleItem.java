/*
 * Block item for the bottle that sends right-clicks on blocks to BottleBreakAction before normal
 * placement, advances that action on every inventory tick, and suppresses the re-equip animation
 * while a break is active.
 */
package com.d3.horrorblocks.bottle;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

public final class BottleItem extends BlockItem {
    public BottleItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // While a break is already running on this stack, the click is consumed, so neither
        // placement nor a second break starts.
        if (BottleBreakAction.active(context.getItemInHand())) {
            return InteractionResult.CONSUME;
        }
        // A player is required; the click is rebuilt as a block hit result, and a successful begin
        // returns SUCCESS on the client and CONSUME on the server.
        if (context.getPlayer() != null && BottleBreakAction.begin(
                context.getLevel(),
                context.getPlayer(),
                context.getHand(),
                new BlockHitResult(context.getClickLocation(), context.getClickedFace(), context.getClickedPos(), false))) {
            return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
        }
        return super.useOn(context);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        BottleBreakAction.tick(stack, level, entity);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // The re-equip bob is skipped only when the slot is unchanged, the new stack is the bottle
        // or its broken form, and either stack has an active break, so the stack can change
        // mid-break without the arm re-equipping.
        boolean bottle = newStack.is(BottleFeature.ITEM.get()) || newStack.is(BottleFeature.BROKEN.get());
        if (!slotChanged && bottle && (BottleBreakAction.active(oldStack) || BottleBreakAction.active(newStack))) {
            return false;
        }
        return super.shouldCauseReequipAnimation(oldStack, newStack, slotChanged);
    }
}
