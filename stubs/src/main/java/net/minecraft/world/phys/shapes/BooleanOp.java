// Stand-in for net.minecraft.world.phys.shapes.BooleanOp (Minecraft 1.21.1).
package net.minecraft.world.phys.shapes;

public interface BooleanOp {
    BooleanOp FALSE = (a, b) -> false;
    BooleanOp AND = (a, b) -> a && b;
    BooleanOp ONLY_FIRST = (a, b) -> a && !b;
    BooleanOp FIRST = (a, b) -> a;
    BooleanOp ONLY_SECOND = (a, b) -> !a && b;
    BooleanOp SECOND = (a, b) -> b;
    BooleanOp NOT_SAME = (a, b) -> a != b;
    BooleanOp OR = (a, b) -> a || b;
    BooleanOp SAME = (a, b) -> a == b;
    BooleanOp TRUE = (a, b) -> true;

    boolean apply(boolean a, boolean b);
}
