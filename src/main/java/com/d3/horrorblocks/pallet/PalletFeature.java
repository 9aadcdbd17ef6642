/*
 * Registers the pallet block and its block item through deferred registers under
 * after_the_end_decorations, and lists the item in the mod's creative tab. Creating an instance
 * attaches both registers and the tab listener to D3HorrorBlocks.MOD_BUS, so it has to happen
 * before the registration events fire.
 */
package com.d3.horrorblocks.pallet;

import com.d3.horrorblocks.D3HorrorBlocks;
import com.d3.horrorblocks.registry.ModCreativeModeTabs;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class PalletFeature {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(
            BuiltInRegistries.BLOCK,
            "after_the_end_decorations");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(
            BuiltInRegistries.ITEM,
            "after_the_end_decorations");
    /**
     * The parts are boxes in sixteenth-of-a-block units that reach past 0 and 16, so the pallet
     * overhangs its block space. noOcclusion stops the block from hiding neighbouring faces.
     */
    public static final Supplier<Block> PALLET = BLOCKS.register("pallet",
            () -> new PalletBlock(BlockBehaviour.Properties.of()
                    .strength(2.0F, 3.0F)
                    .sound(SoundType.WOOD)
                    .noOcclusion(), new double[][]{
                    {15.0, 4.1, -4.0, 18.0, 5.025, 20.0},
                    {-3.0, 4.1, -4.0, 0.0, 5.025, 20.0},
                    {-3.25, 5.025, -4.0, 18.3, 5.85, -1.0},
                    {-3.25, 5.025, 1.25, 18.3, 5.85, 4.25},
                    {-3.25, 5.025, 6.425, 18.3, 5.85, 9.425},
                    {-3.25, 5.025, 11.65, 18.3, 5.85, 14.65},
                    {-3.25, 5.025, 17.0, 18.3, 5.85, 20.0},
                    {15.0, 0.2, -4.0, 18.0, 1.175, 20.0},
                    {-3.0, 0.2, -4.0, 0.0, 1.175, 20.0},
                    {-2.95, 1.1, 16.85, -0.05, 4.175, 19.925},
                    {-2.95, 1.1, -4.025, -0.05, 4.175, -0.95},
                    {15.05, 1.1, -4.025, 17.95, 4.175, -0.95},
                    {15.05, 1.1, 16.825, 17.95, 4.175, 19.9},
                    {15.05, 1.1, 6.75, 17.95, 4.175, 9.825},
                    {-2.95, 1.1, 6.75, -0.05, 4.175, 9.825}}));
    /**
     * PALLET.get() is only called when the item is created, after the block registry has been
     * filled.
     */
    public static final Supplier<Item> PALLET_ITEM = ITEMS.register("pallet",
            () -> new BlockItem(PALLET.get(), new Item.Properties()));

    public PalletFeature() {
        IEventBus bus = D3HorrorBlocks.MOD_BUS;
        BLOCKS.register(bus);
        ITEMS.register(bus);
        bus.addListener(this::tab);
    }

    private void tab(BuildCreativeModeTabContentsEvent event) {
        // The build events of all other tabs are ignored.
        if (event.getTab()
                .equals(ModCreativeModeTabs.D3_HORROR_BLOCKS_TAB.get())) {
            event.accept(PALLET_ITEM.get());
        }
    }
}
