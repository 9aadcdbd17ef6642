// Stand-in for net.minecraft.world.level.block.Rotation (Minecraft 1.21.1).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    public Direction rotate(Direction d) {
        if (d.getAxis() == Direction.Axis.Y) return d;
        return switch (this) { case CLOCKWISE_90 -> d.getClockWise(); case CLOCKWISE_180 -> d.getOpposite(); case COUNTERCLOCKWISE_90 -> d.getCounterClockWise(); default -> d; };
    }
    public int rotate(int value, int steps) { return switch (this) { case CLOCKWISE_90 -> (value + steps / 4) % steps; case CLOCKWISE_180 -> (value + steps / 2) % steps; case COUNTERCLOCKWISE_90 -> (value + steps * 3 / 4) % steps; default -> value; }; }
}
