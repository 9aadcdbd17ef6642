/*
 * Registers the kit block and its block item under the mod namespace and adds the item to the
 * mod's creative tab. The constructor attaches both deferred registers and the tab listener to the
 * shared mod bus, so it has to run before the registration events fire.
 */
package com.d3.horrorblocks.kit;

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

public final class KitFeature {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, "after_the_end_decorations");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, "after_the_end_decorations");
    /**
     * Each row holds six numbers in sixteenths of a block, with the last three greater than the
     * first three; the values 4.45 and 6.075 match the door hinge pivot in KitDoorAnimation.
     */
    public static final Supplier<Block> KIT = BLOCKS.register("kit", () -> new KitBlock(
            BlockBehaviour.Properties.of().strength(1).sound(SoundType.METAL).noOcclusion(),
            new double[][]{
                    {4, 6, 15.5, 12, 14, 16},
                    {4, 6, 13.5, 4.45, 14, 15.5},
                    {11.55, 6, 13.5, 12, 14, 15.5},
                    {4, 14, 13.5, 12, 14.325, 16},
                    {4, 5.675, 13.5, 12, 6, 16},
                    {11.475, 6, 13.525, 11.55, 14, 13.58},
                    {4.45, 6, 13.525, 4.505, 14, 13.6},
                    {4.5, 13.95, 13.525, 11.475, 14.005, 13.6},
                    {4.525, 6, 13.525, 11.475, 6.055, 13.6},
                    {4.5, 6.075, 13.525, 11.475, 13.95, 13.65}
            }
    ));
    /**
     * Items register after blocks, so KIT.get() already has a value when this supplier runs.
     */
    public static final Supplier<Item> KIT_ITEM = ITEMS.register("kit", () -> new BlockItem(KIT.get(), new Item.Properties()));

    public KitFeature() {
        IEventBus bus = D3HorrorBlocks.MOD_BUS;
        BLOCKS.register(bus);
        ITEMS.register(bus);
        bus.addListener(this::tab);
    }

    private void tab(BuildCreativeModeTabContentsEvent event) {
        // Other tabs are ignored, so the item appears only in the mod's own tab.
        if (event.getTab().equals(ModCreativeModeTabs.D3_HORROR_BLOCKS_TAB.get())) event.accept(KIT_ITEM.get());
    }
}
