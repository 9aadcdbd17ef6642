// Stand-in for net.minecraft.world.level.border.WorldBorder (Minecraft 1.21.1).
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    /**
     * Fixed size centred on the origin; Minecraft's border can move and resize.
     */
    private final double size = 5.9999968E7;

    public boolean isWithinBounds(BlockPos pos) { return isWithinBounds(pos.getX(), pos.getZ()); }
    public boolean isWithinBounds(double x, double z) { return Math.abs(x) < size / 2 && Math.abs(z) < size / 2; }
}
