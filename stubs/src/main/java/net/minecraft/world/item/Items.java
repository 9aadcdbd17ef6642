// Stand-in for net.minecraft.world.item.Items (Minecraft 1.21.1).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = block(Blocks.AIR);
    public static final Item STONE = block(Blocks.STONE);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item GLASS = block(Blocks.GLASS);
    public static final Item IRON_BLOCK = block(Blocks.IRON_BLOCK);
    public static final Item QUARTZ_BLOCK = block(Blocks.QUARTZ_BLOCK);
    public static final Item CHAIN = block(Blocks.CHAIN);
    public static final Item CAULDRON = block(Blocks.CAULDRON);
    public static final Item LANTERN = block(Blocks.LANTERN);
    public static final Item WHITE_CARPET = block(Blocks.WHITE_CARPET);
    public static final Item RED_CARPET = block(Blocks.RED_CARPET);
    public static final Item STONE_SLAB = block(Blocks.STONE_SLAB);
    public static final Item OAK_SLAB = block(Blocks.OAK_SLAB);
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item PAPER = register("paper", new Item(new Item.Properties()));
    /**
     * No attack damage or speed attributes are given, unlike Minecraft's iron pickaxe, which is a
     * pickaxe item that has them.
     */
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new DiggerItem(Tiers.IRON, BlockTags.MINEABLE_WITH_PICKAXE, new Item.Properties()));

    private Items() {}

    private static Item block(Block block) { return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, new Item.Properties())); }
    private static Item register(String id, Item item) { return Registry.register(BuiltInRegistries.ITEM, id, item); }
}
