/*
 * A light weapon item whose attack values are derived from BottleBreakRules; it hands every
 * inventory tick to BottleBreakAction and suppresses the re-equip animation while an action runs
 * on the stack.
 */
package com.d3.horrorblocks.bottle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.Level;

/** The jagged neck a smash leaves in the hand: a light weapon. */
public final class BrokenBottleItem extends Item {
    public BrokenBottleItem(Item.Properties properties) {
        // The modifiers add to the player's base damage of 1 and speed of 4, and the wood tier
        // adds no damage, so the held totals come to DAMAGE and SPEED; the int cast drops any
        // fraction of DAMAGE.
        super(properties.attributes(SwordItem.createAttributes(Tiers.WOOD,
                (int) BottleBreakRules.DAMAGE - 1, BottleBreakRules.SPEED - 4.0F)));
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        BottleBreakAction.tick(stack, level, entity);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Only a same-slot update of this item during an action skips the animation, so the hand
        // does not dip each time the stack's data changes.
        if (!slotChanged && newStack.is(this) && (BottleBreakAction.active(oldStack) || BottleBreakAction.active(newStack))) {
            return false;
        }
        return super.shouldCauseReequipAnimation(oldStack, newStack, slotChanged);
    }
}
