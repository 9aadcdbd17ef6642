// Stand-in for net.minecraft.world.level.material.FluidState (Minecraft 1.21.1).
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid fluid;
    private final int amount;

    FluidState(Fluid fluid, int amount) { this.fluid = fluid; this.amount = amount; }
    public Fluid getType() { return fluid; }
    public int getAmount() { return amount; }
    public boolean isEmpty() { return fluid.isEmpty(); }
    /**
     * Amount 8 alone marks a source here, whereas Minecraft asks the fluid, so falling flowing
     * water with amount 8 is not a source there.
     */
    public boolean isSource() { return amount == 8; }
    public boolean is(Fluid other) { return fluid == other; }
    public boolean is(TagKey<Fluid> tag) { return fluid.is(tag); }
    public float getHeight(BlockGetter level, BlockPos pos) { return fluid.getHeight(this, level, pos); }
    public BlockState createLegacyBlock() { return fluid.createLegacyBlock(); }
}
