/*
 * Registers the single-stack variant tool item under the after_the_end_decorations namespace and
 * puts it in the mod's creative tab. Creating an instance attaches the register and the tab
 * listener to the mod event bus.
 */
package com.d3.horrorblocks.tool;

import com.d3.horrorblocks.D3HorrorBlocks;
import com.d3.horrorblocks.registry.ModCreativeModeTabs;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class VariantToolFeature {
	public static final DeferredRegister<Item> ITEMS =
			DeferredRegister.create(BuiltInRegistries.ITEM, "after_the_end_decorations");
	public static final Supplier<Item> TOOL = ITEMS.register("variant_tool",
			() -> new VariantToolItem(new Item.Properties().stacksTo(1)));

	public VariantToolFeature() {
		IEventBus bus = D3HorrorBlocks.MOD_BUS;
		ITEMS.register(bus);
		bus.addListener(this::tab);
	}

	private void tab(BuildCreativeModeTabContentsEvent event) {
		if (event.getTab().equals(ModCreativeModeTabs.D3_HORROR_BLOCKS_TAB.get())) {
			// insertFirst places the tool at the start of the tab, shown both there and in search.
			// PoseToolFeature's listener uses accept instead, which appends.
			event.insertFirst(new ItemStack(TOOL.get()), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
		}
	}
}
