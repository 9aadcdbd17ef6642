/*
 * Registers the two knife items and a plain BlockItem for each corpse and sign block, each under
 * the same id as its block.
 */
package com.d3.horrorblocks.registry;

import com.d3.horrorblocks.item.KnifeItem;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Knives and the block items of the corpses and signs. */
public final class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(BuiltInRegistries.ITEM, "after_the_end_decorations");

    /**
     * The knife and the bloody knife are built with identical arguments and differ only by id.
     */
    public static final Supplier<Item> KNIFE = ITEMS.register("knife",
            () -> new KnifeItem(new Item.Properties(), 4, 2.0f));
    public static final Supplier<Item> BLOODY_KNIFE = ITEMS.register("bloody_knife",
            () -> new KnifeItem(new Item.Properties(), 4, 2.0f));

    public static final Supplier<Item> JOHN_CORPSE = block("john_corpse", ModBlocks.JOHN_CORPSE);
    public static final Supplier<Item> RICHARD_CORPSE = block("richard_corpse", ModBlocks.RICHARD_CORPSE);
    public static final Supplier<Item> DAVID_CORPSE = block("david_corpse", ModBlocks.DAVID_CORPSE);
    public static final Supplier<Item> MICHAEL_CORPSE = block("michael_corpse", ModBlocks.MICHAEL_CORPSE);
    public static final Supplier<Item> VLAD_CORPSE = block("vlad_corpse", ModBlocks.VLAD_CORPSE);
    public static final Supplier<Item> SIGN_STOP = block("sign_stop", ModBlocks.SIGN_STOP);
    public static final Supplier<Item> SIGN_HELP = block("sign_help", ModBlocks.SIGN_HELP);

    /**
     * Static registry holder only.
     */
    private ModItems() {}

    /**
     * block.get() sits inside the lambda, so the block is looked up only when the item is
     * registered, after block registration. Calling it eagerly here would fail because the block
     * supplier is not yet filled.
     */
    private static Supplier<Item> block(String id, Supplier<Block> block) {
        return ITEMS.register(id, () -> new BlockItem(block.get(), new Item.Properties()));
    }
}
