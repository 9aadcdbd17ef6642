// Stand-in for net.minecraft.world.entity.ai.memory.MemoryModuleType (Minecraft 1.21.1).
package net.minecraft.world.entity.ai.memory;

public class MemoryModuleType<U> {
    public static final MemoryModuleType<net.minecraft.world.entity.LivingEntity> ATTACK_TARGET = new MemoryModuleType<>("attack_target");
    private final String name;

    public MemoryModuleType(String name) { this.name = name; }
    @Override public String toString() { return "minecraft:" + name; }
}
