/*
 * Registers fifteen asphalt blocks, three bases times five marking suffixes, each with a block
 * item, under the "after_the_end_decorations" namespace. They also appear in the mod's creative
 * tab. The static block only queues suppliers in the deferred registers, in loop order. The
 * objects are built later, once the constructor has attached both registers to the mod event bus.
 * The tab listener then adds the items in that same queued order.
 */
package com.d3.horrorblocks.asphalt;

import com.d3.horrorblocks.D3HorrorBlocks;
import com.d3.horrorblocks.registry.ModCreativeModeTabs;

import java.util.ArrayList;
import java.util.List;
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

public final class AsphaltFeature {
    public static final String MOD = "after_the_end_decorations";
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, MOD);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, MOD);
    /**
     * Item suppliers in loop order, from "asphalt" through "asphalt_double_solid" and on to
     * "cracked_asphalt_double_solid"; the tab listener reads this list.
     */
    public static final List<Supplier<Item>> ALL = new ArrayList<>();

    static {
        for (String base : new String[]{"asphalt", "broken_asphalt", "cracked_asphalt"}) {
            for (String suffix : new String[]{"", "_white_solid", "_white_dashed", "_yellow_solid", "_double_solid"}) {
                String id = base + suffix;
                // Only the "cracked_asphalt" variants get the 13-pixel shape and noOcclusion. The
                // "broken_asphalt" variants are built exactly like plain asphalt.
                boolean broken = base.equals("cracked_asphalt");
                // The lambda runs only when the block registry fires, and it captures this
                // iteration's broken flag and builds a fresh Properties for each block.
                Supplier<Block> block = BLOCKS.register(id, () -> {
                    BlockBehaviour.Properties properties = BlockBehaviour.Properties.of().strength(1.5F, 6.0F)
                            .sound(SoundType.STONE).requiresCorrectToolForDrops();
                    if (broken) {
                        // The cracked shape leaves a gap at the top, so the block must not hide
                        // the faces of its neighbours.
                        properties.noOcclusion();
                    }
                    return new AsphaltBlock(properties, broken);
                });
                // block.get() runs inside the item supplier, so it resolves only when the item is
                // built, after blocks are registered.
                ALL.add(ITEMS.register(id, () -> new BlockItem(block.get(), new Item.Properties())));
            }
        }
    }

    public AsphaltFeature() {
        // Both registers and the listener hang off the shared mod bus, so this constructor must
        // run once during mod construction for any of it to take effect.
        IEventBus bus = D3HorrorBlocks.MOD_BUS;
        BLOCKS.register(bus);
        ITEMS.register(bus);
        bus.addListener(this::tab);
    }

    private void tab(BuildCreativeModeTabContentsEvent e) {
        // Items are added only when the mod's own tab is being filled; every other tab is left
        // untouched.
        if (e.getTab().equals(ModCreativeModeTabs.D3_HORROR_BLOCKS_TAB.get())) {
            for (Supplier<Item> item : ALL) {
                e.accept(item.get());
            }
        }
    }
}
