// Stand-in for net.minecraft.world.item.crafting.RecipeManager (Minecraft 1.21.1).
package net.minecraft.world.item.crafting;

import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;

public class RecipeManager {
    /** The stand-in's recipe book: filled in by the crafting issue from the mods' recipe files. */
    public static ItemStack craft(CraftingContainer grid) { return ItemStack.EMPTY; }
}
