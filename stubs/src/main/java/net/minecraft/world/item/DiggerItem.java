// Stand-in for net.minecraft.world.item.DiggerItem (Minecraft 1.21.1).
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class DiggerItem extends TieredItem {
    private final TagKey<Block> blocks;

    public DiggerItem(Tier tier, TagKey<Block> blocks, Item.Properties properties) {
        super(tier, properties);
        this.blocks = blocks;
    }
    /**
     * Ignores the tier's incorrect-blocks tag, which Minecraft checks first.
     */
    @Override public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) { return state.is(blocks); }
}
