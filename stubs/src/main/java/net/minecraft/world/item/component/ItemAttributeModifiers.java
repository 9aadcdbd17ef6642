// Stand-in for net.minecraft.world.item.component.ItemAttributeModifiers (Minecraft 1.21.1).
package net.minecraft.world.item.component;

/**
 * Just two plain numbers, unlike Minecraft's list of attribute modifiers.
 */
public record ItemAttributeModifiers(double attackDamage, double attackSpeed) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(0, 0);
}
