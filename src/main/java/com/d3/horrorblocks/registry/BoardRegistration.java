/*
 * Registers a single board item with default properties and no block, and adds it to the mod's
 * creative tab when that tab is built.
 */
package com.d3.horrorblocks.registry;

import com.d3.horrorblocks.D3HorrorBlocks;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Board item. Appears in the custom creative tab. */
public final class BoardRegistration {

    private static final DeferredRegister<Item>  ITEMS  = DeferredRegister.create(BuiltInRegistries.ITEM,  "after_the_end_decorations");

    public static final Supplier<Item>  BOARD      = ITEMS.register("board", () -> new Item(new Item.Properties()));

    /**
     * Only an item register is bound here because the board has no block, and MOD_BUS must be set
     * before construction.
     */
    public BoardRegistration() {
        IEventBus b = D3HorrorBlocks.MOD_BUS;
        ITEMS.register(b);
        b.addListener(this::addTabContents);
    }

    /**
     * The check runs for every tab build, so the board lands only in the mod's tab.
     */
    private void addTabContents(BuildCreativeModeTabContentsEvent e) {
        if (e.getTab().equals(ModCreativeModeTabs.D3_HORROR_BLOCKS_TAB.get())) {
            e.accept(BOARD::get);
        }
    }
}
