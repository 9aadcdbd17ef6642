package com.d3.horrorblocks.papers;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** Block item of the flat paper blocks (newspapers, documents). */
public final class ThinPaperItem extends BlockItem {
    public ThinPaperItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}
