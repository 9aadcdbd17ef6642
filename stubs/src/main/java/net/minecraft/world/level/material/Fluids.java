// Stand-in for net.minecraft.world.level.material.Fluids (Minecraft 1.21.1).
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Blocks;

public final class Fluids {
    /**
     * Only empty and water exist here, whereas Minecraft also registers lava and the flowing
     * forms.
     */
    public static final Fluid EMPTY = Registry.register(BuiltInRegistries.FLUID, "empty", new Fluid(true, () -> Blocks.AIR.defaultBlockState()));
    public static final Fluid WATER = Registry.register(BuiltInRegistries.FLUID, "water", new Fluid(false, () -> Blocks.WATER.defaultBlockState()));

    private Fluids() {}
}
