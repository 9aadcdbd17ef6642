/*
 * Registers the "bottles" block, its block item and its block entity type under the
 * "after_the_end_decorations" namespace, not the mod id used by other features. It then lists the
 * item in the mod's creative tab. The suppliers resolve lazily, and ITEM and ENTITY call
 * BOTTLES.get(), so they need the block to be registered first. The constructor attaches all three
 * registers and the tab listener to the mod bus, so it must run before the registration events.
 */
package com.d3.horrorblocks.cans;

import com.d3.horrorblocks.D3HorrorBlocks;
import com.d3.horrorblocks.registry.ModCreativeModeTabs;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CansFeature {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(BuiltInRegistries.BLOCK, "after_the_end_decorations");
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(BuiltInRegistries.ITEM, "after_the_end_decorations");
    public static final DeferredRegister<BlockEntityType<?>> ENTITIES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "after_the_end_decorations");

    /**
     * The block is a CansBlock. Its second constructor argument here is an empty three-level
     * array.
     */
    public static final Supplier<Block> BOTTLES = BLOCKS.register("bottles", () ->
            new CansBlock(BlockBehaviour.Properties.of()
                    .strength(0.2F)
                    .sound(SoundType.METAL)
                    .noOcclusion(),
                    new double[][][]{}));
    public static final Supplier<Item> ITEM = ITEMS.register("bottles",
            () -> new BlockItem(BOTTLES.get(), new Item.Properties()));
    /**
     * BOTTLES is the only block this type accepts, and build receives null for the data-fixer
     * type.
     */
    public static final Supplier<BlockEntityType<CansEntity>> ENTITY = ENTITIES.register("bottles",
            () -> BlockEntityType.Builder.of(CansEntity::new, BOTTLES.get()).build(null));

    public CansFeature() {
        IEventBus bus = D3HorrorBlocks.MOD_BUS;
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        bus.addListener(this::tab);
    }

    private void tab(BuildCreativeModeTabContentsEvent event) {
        // Only the mod's own tab receives the item; events for every other tab are ignored.
        if (event.getTab().equals(ModCreativeModeTabs.D3_HORROR_BLOCKS_TAB.get())) {
            event.accept(ITEM.get());
        }
    }
}
