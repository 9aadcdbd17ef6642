// Stand-in for net.minecraft.world.level.material.Fluid (Minecraft 1.21.1).
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class Fluid {
    private final FluidState source;
    private final boolean empty;
    private final java.util.function.Supplier<BlockState> block;

    public Fluid(boolean empty, java.util.function.Supplier<BlockState> block) {
        this.empty = empty;
        this.block = block;
        this.source = new FluidState(this, empty ? 0 : 8);
    }
    public FluidState defaultFluidState() { return source; }
    public boolean isEmpty() { return empty; }
    public boolean is(TagKey<Fluid> tag) { return tag.contains(BuiltInRegistries.FLUID.getKey(this)); }
    BlockState createLegacyBlock() { return block.get(); }
    /**
     * Ignores level and pos, so fluid under the same fluid gets amount/9, not 1 as in Minecraft.
     */
    float getHeight(FluidState state, BlockGetter level, BlockPos pos) { return empty ? 0 : state.getAmount() / 9.0F; }
}
