// Stand-in for net.minecraft.world.entity.player.Abilities (Minecraft 1.21.1).
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;

/**
 * Saves only two flags and omits invulnerable, flight and speed values, which Minecraft also
 * saves.
 */
public class Abilities {
    public boolean invulnerable;
    public boolean instabuild;
    public boolean mayBuild = true;

    public void addSaveData(CompoundTag tag) {
        CompoundTag abilities = new CompoundTag();
        abilities.putBoolean("instabuild", instabuild);
        abilities.putBoolean("mayBuild", mayBuild);
        tag.put("abilities", abilities);
    }
}
