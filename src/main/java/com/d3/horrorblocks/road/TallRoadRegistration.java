/*
 * Registers the taller barricade block, "road_barricade_tall", and its item in the same namespace
 * as the short variant, so the registry names must stay distinct. It is wired like the short one:
 * the constructor hooks the deferred registers and the creative tab listener onto the mod bus. The
 * suppliers are only usable after the block and item registry events have fired.
 */
package com.d3.horrorblocks.road;

import com.d3.horrorblocks.D3HorrorBlocks;
import com.d3.horrorblocks.decor.DecorBlock;
import com.d3.horrorblocks.registry.ModCreativeModeTabs;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TallRoadRegistration {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, "after_the_end_decorations");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, "after_the_end_decorations");

    /**
     * The same wood sound, 1.5 strength and noOcclusion as the short barricade, but with seven
     * rows passed to DecorBlock instead of six.
     */
    public static final Supplier<Block> ROAD = BLOCKS.register("road_barricade_tall", () -> new DecorBlock(BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.WOOD).noOcclusion(), new double[][] {
            {2,0,3,4,1,13},
            {12,0,3,14,1,13},
            {0,12,7.95,16,15,8.05},
            {12,1,7.6,14,17,8.6},
            {2,1,7.6,4,17,8.6},
            {0,8,7.95,16,11,8.05},
            {0,4,7.95,16,7,8.05}
    }));

    /**
     * The item factory reads ROAD only when the item registry event fires, and that event follows
     * block registration.
     */
    public static final Supplier<Item> ROAD_ITEM = ITEMS.register("road_barricade_tall", () -> new BlockItem(ROAD.get(), new Item.Properties()));

    public TallRoadRegistration() {
        var bus = D3HorrorBlocks.MOD_BUS;
        BLOCKS.register(bus);
        ITEMS.register(bus);
        bus.addListener((BuildCreativeModeTabContentsEvent event) -> tab(event));
    }

    /**
     * Runs for every tab build, so the equality check keeps the item out of all tabs except the
     * mod's own.
     */
    private void tab(BuildCreativeModeTabContentsEvent event) {
        if (event.getTab().equals(ModCreativeModeTabs.D3_HORROR_BLOCKS_TAB.get())) {
            event.accept(ROAD_ITEM.get());
        }
    }
}
