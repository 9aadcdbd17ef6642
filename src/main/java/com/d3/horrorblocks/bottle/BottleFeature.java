/*
 * Registers the bottle block, its item and the broken bottle under the after_the_end_decorations
 * namespace, and adds both items to the mod's creative tab. Creating an instance attaches the
 * registers and the tab listener to the mod bus. A helper places the two item names after
 * "bottles" in a name list.
 */
package com.d3.horrorblocks.bottle;

import com.d3.horrorblocks.D3HorrorBlocks;
import com.d3.horrorblocks.registry.ModCreativeModeTabs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class BottleFeature {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(BuiltInRegistries.BLOCK, "after_the_end_decorations");
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(BuiltInRegistries.ITEM, "after_the_end_decorations");

    public static final Supplier<Block> BOTTLE =
            BLOCKS.register("bottle", BottleBlock::new);
    public static final Supplier<Item> ITEM =
            ITEMS.register("bottle", () -> new BottleItem(BOTTLE.get(), new Item.Properties()));
    public static final Supplier<Item> BROKEN =
            ITEMS.register("broken_bottle", () -> new BrokenBottleItem(
                    new Item.Properties().durability(20)));

    public BottleFeature() {
        final IEventBus bus = D3HorrorBlocks.MOD_BUS;
        BLOCKS.register(bus);
        ITEMS.register(bus);
        bus.addListener(this::tab);
    }

    private void tab(final BuildCreativeModeTabContentsEvent event) {
        if (event.getTab().equals(ModCreativeModeTabs.D3_HORROR_BLOCKS_TAB.get())) {
            event.accept(ITEM.get());
            event.accept(BROKEN.get());
        }
    }

    /**
     * Inserts "bottle" right after "bottles", or at the end if "bottles" is absent, then
     * "broken_bottle" right after it; e.g. [a, bottles, c] becomes [a, bottles, bottle,
     * broken_bottle, c]. The result can't be modified.
     */
    public static List<String> order(final List<String> original) {
        final ArrayList<String> list = new ArrayList<>(original);
        final int bottles = list.indexOf("bottles");
        list.add(bottles < 0 ? list.size() : bottles + 1, "bottle");
        list.add(list.indexOf("bottle") + 1, "broken_bottle");
        return List.copyOf(list);
    }
}
