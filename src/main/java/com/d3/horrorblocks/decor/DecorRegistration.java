/*
 * Registers the mailbox and coffee blocks with a block item for each, and lists both items in the
 * mod's creative tab. Everything is declared through static deferred registers. The constructor
 * attaches those registers and the tab listener to the mod bus, and nothing resolves until the
 * registries fire.
 */
package com.d3.horrorblocks.decor;

import com.d3.horrorblocks.D3HorrorBlocks;
import com.d3.horrorblocks.mailbox.MailboxBlock;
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

public final class DecorRegistration {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(BuiltInRegistries.BLOCK, "after_the_end_decorations");
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(BuiltInRegistries.ITEM, "after_the_end_decorations");

    /**
     * Strength 1.5 sets both hardness and blast resistance; noOcclusion stops neighbouring block
     * faces from being culled behind this partial shape.
     */
    public static final Supplier<Block> MAILBOX = BLOCKS.register(
            "mailbox",
            () -> new MailboxBlock(
                    BlockBehaviour.Properties.of().strength(1.5F).sound(SoundType.METAL).noOcclusion(),
                    new double[][]{{1, 5, -0.15, 15, 12.375, 2.225}}));
    /**
     * MAILBOX.get() is called inside the factory, after the block registry, which fills before the
     * item registry, has bound MAILBOX.
     */
    public static final Supplier<Item> MAILBOX_ITEM = ITEMS.register(
            "mailbox", () -> new BlockItem(MAILBOX.get(), new Item.Properties()));
    /**
     * Uses the cup sound type, so the CoffeeSounds register must also be attached to the bus for
     * its break and place sounds to resolve.
     */
    public static final Supplier<Block> COFFEE = BLOCKS.register(
            "coffee",
            () -> new CoffeeBlock(
                    BlockBehaviour.Properties.of()
                            .strength(0.3F)
                            .sound(CoffeeSounds.CUP_SOUND)
                            .noOcclusion(),
                    new double[][]{
                            {7, 0, 7, 9, 4, 9},
                            {6.8, 4, 6.8, 9.225, 4.275, 9.25},
                            {7, 4, 7, 9, 4.45, 7.15},
                            {7, 4, 8.9, 9, 4.45, 9.05},
                            {7, 4, 7.15, 7.15, 4.45, 8.9},
                            {8.85, 4, 7.15, 9, 4.45, 8.9},
                            {7.125, 4.025, 7.15, 8.85, 4.375, 8.9},
                            {7.025, 4.375, 7.875, 7.3, 4.525, 8.2},
                            {7.075, 4.525, 7.925, 7.175, 4.6, 8.15}
                    }));
    public static final Supplier<Item> COFFEE_ITEM = ITEMS.register(
            "coffee", () -> new BlockItem(COFFEE.get(), new Item.Properties()));

    public DecorRegistration() {
        IEventBus bus = D3HorrorBlocks.MOD_BUS;
        BLOCKS.register(bus);
        ITEMS.register(bus);
        // The listener runs for every creative tab that is being built.
        bus.addListener(this::tab);
    }

    private void tab(BuildCreativeModeTabContentsEvent event) {
        // Only the mod's own tab receives the items, which are added in this order.
        if (event.getTab().equals(ModCreativeModeTabs.D3_HORROR_BLOCKS_TAB.get())) {
            event.accept(MAILBOX_ITEM.get());
            event.accept(COFFEE_ITEM.get());
        }
    }
}
