// Stand-in for net.minecraft.world.item.SwordItem (Minecraft 1.21.1).
package net.minecraft.world.item;

import net.minecraft.world.item.component.ItemAttributeModifiers;

public class SwordItem extends TieredItem {
    /**
     * No sword tool component is added here.
     */
    public SwordItem(Tier tier, Item.Properties properties) { super(tier, properties); }
    public static ItemAttributeModifiers createAttributes(Tier tier, int damage, float speed) { return new ItemAttributeModifiers(damage + tier.getAttackDamageBonus(), speed); }
}
