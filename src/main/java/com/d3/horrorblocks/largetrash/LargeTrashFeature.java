/*
 * Registers the large trash can's block, item and block entity type under the MOD namespace and
 * adds the item to the mod's creative tab. The suppliers resolve only after the constructor has
 * attached the three registers to the mod bus and registration has run. ENTITY is built for BLOCK,
 * so it depends on the block entry. order() is a separate helper that slots the can's path into a
 * list of names.
 */
package com.d3.horrorblocks.largetrash;

import com.d3.horrorblocks.D3HorrorBlocks;
import com.d3.horrorblocks.registry.ModCreativeModeTabs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class LargeTrashFeature {

    public static final String MOD = "after_the_end_decorations";
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, MOD);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, MOD);
    public static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, MOD);
    public static final Supplier<Block> BLOCK = BLOCKS.register("large_trash_can", LargeTrashBlock::new);
    public static final Supplier<Item> ITEM = ITEMS.register("large_trash_can", () -> new BlockItem(BLOCK.get(), new Item.Properties()));
    public static final Supplier<BlockEntityType<LargeTrashEntity>> ENTITY = ENTITIES.register(
            "large_trash_can",
            () -> BlockEntityType.Builder.of(LargeTrashEntity::new, BLOCK.get()).build(null)
    );

    public LargeTrashFeature() {
        // Attaching the registers here ties their entries to the mod bus's registration events.
        IEventBus bus = D3HorrorBlocks.MOD_BUS;
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        bus.addListener(this::tab);
    }

    private void tab(BuildCreativeModeTabContentsEvent event) {
        // Adds the item only to the mod's own tab and ignores every other tab.
        if (event.getTab().equals(ModCreativeModeTabs.D3_HORROR_BLOCKS_TAB.get())) {
            event.accept(ITEM.get());
        }
    }

    // Inserts the large trash can right after the regular one, or at the end.
    public static List<String> order(List<String> paths) {
        // Returns an unmodifiable copy, so null entries are rejected; a list that already holds
        // the entry comes back in its original order. Example: [a, trash_can, b] becomes [a,
        // trash_can, large_trash_can, b], and [a] becomes [a, large_trash_can].
        List<String> result = new ArrayList<>(paths);
        if (!result.contains("large_trash_can")) {
            int index = result.indexOf("trash_can");
            result.add(index < 0 ? result.size() : index + 1, "large_trash_can");
        }
        return List.copyOf(result);
    }
}
