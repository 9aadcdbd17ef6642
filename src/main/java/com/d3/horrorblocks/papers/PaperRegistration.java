/*
 * Registers two thin decorative paper blocks, newspapers and documents, each paired with a
 * ThinPaperItem, and lists both items in the mod's creative tab. The static DeferredRegister
 * fields collect entries as the class loads. The constructor then binds them to the mod event bus
 * so the entries are actually registered, and hooks the tab listener. The item lambdas call the
 * block suppliers' get(), which works because blocks are registered before items.
 */
package com.d3.horrorblocks.papers;

import com.d3.horrorblocks.D3HorrorBlocks;
import com.d3.horrorblocks.decor.DecorBlock;
import com.d3.horrorblocks.registry.ModCreativeModeTabs;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class PaperRegistration {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(BuiltInRegistries.BLOCK, "after_the_end_decorations");
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(BuiltInRegistries.ITEM, "after_the_end_decorations");

    // ========== NEWSPAPERS Block ==========
    public static final Supplier<Block> NEWSPAPERS = BLOCKS.register("newspapers",
            () -> new DecorBlock(
                    Block.Properties.of().strength(0.1f).sound(SoundType.WOOL).noOcclusion(),
                    // Bounding-Box in Pixeln
                    new double[][]{{0, 0, 0, 16, 0.075, 16}}
            )
    );

    // ========== NEWSPAPERS Item ==========
    public static final Supplier<Item> NEWSPAPERS_ITEM = ITEMS.register("newspapers",
            () -> new ThinPaperItem(NEWSPAPERS.get(), new Item.Properties())
    );

    // ========== DOCUMENTS Block ==========
    public static final Supplier<Block> DOCUMENTS = BLOCKS.register("documents",
            () -> new DecorBlock(
                    Block.Properties.of().strength(0.1f).sound(SoundType.WOOL).noOcclusion(),
                    // 16x0.05x16 Pixel
                    new double[][]{{0, 0, 0, 16, 0.05, 16}}
            )
    );

    // ========== DOCUMENTS Item ==========
    public static final Supplier<Item> DOCUMENTS_ITEM = ITEMS.register("documents",
            () -> new ThinPaperItem(DOCUMENTS.get(), new Item.Properties())
    );

    public PaperRegistration() {
        // MOD_BUS must already be set when this runs, or the register calls below fail.
        IEventBus bus = D3HorrorBlocks.MOD_BUS;
        BLOCKS.register(bus);
        ITEMS.register(bus);
        bus.addListener(this::tab);
    }

    /**
     * This runs for every creative tab being built, and only the mod's own tab receives the two
     * items, newspapers first.
     */
    private void tab(BuildCreativeModeTabContentsEvent e) {
        if (e.getTab().equals(ModCreativeModeTabs.D3_HORROR_BLOCKS_TAB.get())) {
            e.accept(NEWSPAPERS_ITEM.get());
            e.accept(DOCUMENTS_ITEM.get());
        }
    }
}
