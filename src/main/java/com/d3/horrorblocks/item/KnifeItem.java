/*
 * Defines a wood-tier sword used as a knife whose damage and speed are given as final totals, and
 * which hands its per-tick behaviour to KnifeWaterHooks, both while carried in an inventory and
 * while lying on the ground as an item entity.
 */
package com.d3.horrorblocks.item;

import com.d3.horrorblocks.cleaning.KnifeWaterHooks;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.Level;

public final class KnifeItem extends SwordItem {
    public KnifeItem(Item.Properties properties, int attackDamage, float attackSpeed) {
        // The attribute modifiers add to the player's base damage of 1 and base speed of 4, so
        // both are subtracted first; for example, damage 3 and speed 2.0 become modifiers 2 and
        // -2.0.
        super(Tiers.WOOD, properties.attributes(SwordItem.createAttributes(Tiers.WOOD, attackDamage - 1, attackSpeed - 4.0F)));
    }

    @Override
    public void inventoryTick(ItemStack itemStack, Level level, Entity entity, int slot, boolean selected) {
        super.inventoryTick(itemStack, level, entity, slot, selected);
        KnifeWaterHooks.held(itemStack, level, entity);
    }

    @Override
    public boolean onEntityItemUpdate(ItemStack itemStack, ItemEntity itemEntity) {
        // The hook's result is passed straight back, and true tells the platform to skip the item
        // entity's normal update for that tick.
        return KnifeWaterHooks.dropped(itemEntity);
    }
}
