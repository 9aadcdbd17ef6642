/*
 * Registers a single-stack pose tool item under the after_the_end_decorations namespace and adds
 * it to the mod's creative tab. Constructing an instance attaches the deferred register and the
 * tab listener to the mod event bus, so it must be created while that bus still takes
 * registrations.
 */
package com.d3.horrorblocks.tool;

import com.d3.horrorblocks.D3HorrorBlocks;
import com.d3.horrorblocks.registry.ModCreativeModeTabs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class PoseToolFeature {
	public static final DeferredRegister<Item> ITEMS =
			DeferredRegister.create(BuiltInRegistries.ITEM, "after_the_end_decorations");
	public static final Supplier<Item> TOOL = ITEMS.register("pose_tool",
			() -> new PoseToolItem(new Item.Properties().stacksTo(1)));

	public PoseToolFeature() {
		IEventBus bus = D3HorrorBlocks.MOD_BUS;
		ITEMS.register(bus);
		bus.addListener(this::tab);
	}

	private void tab(BuildCreativeModeTabContentsEvent event) {
		if (event.getTab().equals(ModCreativeModeTabs.D3_HORROR_BLOCKS_TAB.get())) {
			event.accept(TOOL.get());
		}
	}

	/* Puts the pose tool right after the variant tool, or first if the variant tool is absent. */
	public static List<String> order(List<String> original) {
		ArrayList<String> list = new ArrayList<>(original);
		// indexOf finds the first match, so with ["a", "variant_tool", "b"] the index is 1 and the
		// tool lands at 2; an empty list gives -1 and the result is ["pose_tool"].
		int index = list.indexOf("variant_tool");
		list.add(index < 0 ? 0 : index + 1, "pose_tool");
		// List.copyOf returns an unmodifiable list, so callers cannot edit the result.
		return List.copyOf(list);
	}
}
