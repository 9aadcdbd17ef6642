// Stand-in for net.minecraft.world.level.block.Mirror (Minecraft 1.21.1).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    public int mirror(int value, int steps) {
        int half = steps / 2, r = value > half ? value - steps : value;
        return switch (this) { case FRONT_BACK -> (steps - r) % steps; case LEFT_RIGHT -> (half - r + steps) % steps; default -> value; };
    }
    public Rotation getRotation(Direction d) {
        Direction.Axis axis = d.getAxis();
        return (this != LEFT_RIGHT || axis != Direction.Axis.Z) && (this != FRONT_BACK || axis != Direction.Axis.X) ? Rotation.NONE : Rotation.CLOCKWISE_180;
    }
    public Direction mirror(Direction d) {
        if (this == FRONT_BACK && d.getAxis() == Direction.Axis.X) return d.getOpposite();
        if (this == LEFT_RIGHT && d.getAxis() == Direction.Axis.Z) return d.getOpposite();
        return d;
    }
}
