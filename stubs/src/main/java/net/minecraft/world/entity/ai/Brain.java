// Stand-in for net.minecraft.world.entity.ai.Brain (Minecraft 1.21.1).
package net.minecraft.world.entity.ai;

import net.minecraft.world.entity.ai.memory.MemoryModuleType;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class Brain<E extends net.minecraft.world.entity.LivingEntity> {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();

    public <U> void eraseMemory(MemoryModuleType<U> type) { memories.remove(type); }
}
