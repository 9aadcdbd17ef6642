/*
 * Registers the apartment mailbox block, its block item, its block entity type and its menu type,
 * using four deferred registers under the mod id, and lists the item in the mod's creative tab.
 * The suppliers resolve lazily, and ITEM and ENTITY both call BLOCK.get(), so they can only be
 * resolved after the block itself has been registered. The constructor attaches every register and
 * the tab listener to the mod bus, so it has to run before the registration events fire. order is
 * a separate pure helper for id lists.
 */
package com.d3.horrorblocks.apartment;

import com.d3.horrorblocks.D3HorrorBlocks;
import com.d3.horrorblocks.registry.ModCreativeModeTabs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ApartmentMailboxFeature {

    public static final DeferredRegister<Block> BLOCKS =
        DeferredRegister.create(BuiltInRegistries.BLOCK, D3HorrorBlocks.MOD_ID);
    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(BuiltInRegistries.ITEM, D3HorrorBlocks.MOD_ID);
    public static final DeferredRegister<BlockEntityType<?>> ENTITIES =
        DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, D3HorrorBlocks.MOD_ID);
    public static final DeferredRegister<MenuType<?>> MENUS =
        DeferredRegister.create(BuiltInRegistries.MENU, D3HorrorBlocks.MOD_ID);

    public static final Supplier<Block> BLOCK = BLOCKS.register("apartment_mailbox", () -> new ApartmentMailboxBlock());
    public static final Supplier<Item> ITEM = ITEMS.register("apartment_mailbox",
        () -> new BlockItem(BLOCK.get(), new Item.Properties()));
    /**
     * The type accepts only BLOCK as its valid block, and build receives null for the data-fixer
     * type.
     */
    public static final Supplier<BlockEntityType<ApartmentMailboxEntity>> ENTITY = ENTITIES.register("apartment_mailbox",
        () -> BlockEntityType.Builder.of(ApartmentMailboxEntity::new, BLOCK.get()).build(null));
    /**
     * The factory is the menu's two-argument constructor, so a menu made through this type gets a
     * blank eight-slot container.
     */
    public static final Supplier<MenuType<ApartmentMailboxMenu>> MENU = MENUS.register("apartment_mailbox",
        () -> new MenuType<>(ApartmentMailboxMenu::new, FeatureFlags.DEFAULT_FLAGS));

    public ApartmentMailboxFeature() {
        IEventBus bus = D3HorrorBlocks.MOD_BUS;
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        MENUS.register(bus);
        // The listener fires for every creative tab, and tab filters out the tabs that are not the
        // mod's own.
        bus.addListener(this::tab);
    }

    private void tab(BuildCreativeModeTabContentsEvent event) {
        if (event.getTab().equals(ModCreativeModeTabs.D3_HORROR_BLOCKS_TAB.get())) {
            event.accept(ITEM.get());
        }
    }

    // Inserts the apartment mailbox right after the mailbox, or at the end.
    public static List<String> order(List<String> ids) {
        // The method works on a copy, so the caller's list is never changed. The result passes
        // through List.copyOf, which makes it unmodifiable. For ["bed", "mailbox", "lamp"] the
        // index is 1, so the new id goes in at 2, giving ["bed", "mailbox", "apartment_mailbox",
        // "lamp"]. When "mailbox" is missing, indexOf returns -1 and the new id is added at the
        // end. When "apartment_mailbox" is already present, the list comes back in its original
        // order.
        List<String> result = new ArrayList<>(ids);
        if (!result.contains("apartment_mailbox")) {
            int index = result.indexOf("mailbox");
            result.add(index < 0 ? result.size() : index + 1, "apartment_mailbox");
        }
        return List.copyOf(result);
    }
}
