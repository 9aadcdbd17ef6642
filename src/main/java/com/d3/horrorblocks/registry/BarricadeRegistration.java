/*
 * Registers the first window barricade block together with a RandomBarricadeItem for it, and lists
 * that item in the mod's creative tab. Both registers are private and are filled as the class
 * loads. The constructor binds them to the mod event bus and adds the tab listener.
 */
package com.d3.horrorblocks.registry;

import com.d3.horrorblocks.D3HorrorBlocks;
import com.d3.horrorblocks.block.WindowBarricadeBlock;
import com.d3.horrorblocks.crafting.RandomBarricadeItem;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Window Barricade: block and item registration. */
public final class BarricadeRegistration {

    private static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(BuiltInRegistries.BLOCK, "after_the_end_decorations");
    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(BuiltInRegistries.ITEM, "after_the_end_decorations");

    /**
     * Hardness 2.0 and blast resistance 3.0 with wood sounds, and noOcclusion keeps neighbouring
     * faces drawn behind this block.
     */
    public static final Supplier<Block> WINDOW_BARRICADE = BLOCKS.register(
            "window_barricade",
            () -> new WindowBarricadeBlock(BlockBehaviour.Properties.of().strength(2.0f, 3.0f).sound(SoundType.WOOD).noOcclusion())
    );

    /**
     * The block supplier is read lazily inside the lambda, after blocks have been registered.
     */
    public static final Supplier<Item> WINDOW_BARRICADE_ITEM = ITEMS.register(
            "window_barricade",
            () -> new RandomBarricadeItem(WINDOW_BARRICADE.get(), new Item.Properties())
    );

    public BarricadeRegistration() {
        IEventBus bus = D3HorrorBlocks.MOD_BUS;
        BLOCKS.register(bus);
        ITEMS.register(bus);

        // Im eigenen Creative-Tab anzeigen
        bus.addListener(this::addTabContents);
    }

    private void addTabContents(BuildCreativeModeTabContentsEvent event) {
        if (event.getTab().equals(ModCreativeModeTabs.D3_HORROR_BLOCKS_TAB.get())) {
            // Passing the supplier instead of the item defers the lookup until the event consumes
            // the entry.
            event.accept(WINDOW_BARRICADE_ITEM::get);
        }
    }
}
