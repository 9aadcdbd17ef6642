/*
 * Registers an unlit lantern block and its item under the mod id, adds the item to one creative
 * tab, and offers a helper that orders id lists. The static DeferredRegisters are filled when the
 * class loads. They reach the game only after the constructor attaches them, along with the tab
 * listener, to the mod event bus.
 */
package com.d3.horrorblocks.unlitlantern;

import com.d3.horrorblocks.D3HorrorBlocks;
import com.d3.horrorblocks.registry.ModCreativeModeTabs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Unlit lantern block and item, listed in the Horror Blocks creative tab. */
public final class UnlitLanternFeature {
    public static final String MOD = "after_the_end_decorations";
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, MOD);
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, MOD);
    /**
     * Copies every vanilla lantern property, then sets the light level to 0 for every state.
     */
    public static final Supplier<Block> BLOCK = BLOCKS.register("unlit_lantern",
            () -> new LanternBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.LANTERN).lightLevel(state -> 0)));
    public static final Supplier<Item> ITEM = ITEMS.register("unlit_lantern", () -> new BlockItem(BLOCK.get(), new Item.Properties()));

    public UnlitLanternFeature() {
        IEventBus bus = D3HorrorBlocks.MOD_BUS;
        BLOCKS.register(bus);
        ITEMS.register(bus);
        bus.addListener(this::tab);
    }

    private void tab(BuildCreativeModeTabContentsEvent event) {
        // Tab events fire for every tab, so the reference comparison limits the item to this mod's
        // tab.
        if (event.getTab() == ModCreativeModeTabs.D3_HORROR_BLOCKS_TAB.get()) event.accept(ITEM.get());
    }

    /**
     * Returns an unmodifiable copy with unlit_lantern placed just after wc_sign, or added at the
     * end when wc_sign is absent. If the id is already present, the order is left unchanged.
     * Example: [a, wc_sign, b] becomes [a, wc_sign, unlit_lantern, b].
     */
    public static List<String> order(List<String> ids) {
        List<String> result = new ArrayList<>(ids);
        if (!result.contains("unlit_lantern")) {
            int anchor = result.indexOf("wc_sign");
            result.add(anchor < 0 ? result.size() : anchor + 1, "unlit_lantern");
        }
        return List.copyOf(result);
    }
}
