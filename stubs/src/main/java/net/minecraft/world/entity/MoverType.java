// Stand-in for net.minecraft.world.entity.MoverType (Minecraft 1.21.1).
package net.minecraft.world.entity;

public enum MoverType {
    SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER
}
