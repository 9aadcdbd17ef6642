// Stand-in for net.minecraft.core.registries.BuiltInRegistries (Minecraft 1.21.1).
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public final class BuiltInRegistries {
    private static final List<Registry<?>> ALL = new ArrayList<>();
    /**
     * A read-only list here, while the game keeps its registries in a registry of registries.
     */
    public static final List<Registry<?>> REGISTRIES = Collections.unmodifiableList(ALL);
    public static final Registry<SoundEvent> SOUND_EVENT = add(Registries.SOUND_EVENT, null, null);
    public static final Registry<Fluid> FLUID = add(Registries.FLUID, "empty", null);
    public static final Registry<Block> BLOCK = add(Registries.BLOCK, "air", null);
    /**
     * No default key here, while the game's entity type registry falls back to pig.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPE = add(Registries.ENTITY_TYPE, null, null);
    public static final Registry<Item> ITEM = add(Registries.ITEM, "air", item -> { if (item instanceof BlockItem blockItem) blockItem.registerBlocks(Item.BY_BLOCK, item); });
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = add(Registries.PARTICLE_TYPE, null, null);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = add(Registries.BLOCK_ENTITY_TYPE, null, null);
    public static final Registry<MenuType<?>> MENU = add(Registries.MENU, null, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(Registries.CREATIVE_MODE_TAB, null, null);

    private BuiltInRegistries() {}

    private static <T> Registry<T> add(ResourceKey<? extends Registry<T>> key, String defaultKey, Consumer<T> onAdd) {
        Registry<T> registry = new MappedRegistry<>(key, defaultKey, onAdd);
        ALL.add(registry);
        return registry;
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        for (Registry<?> registry : ALL) if (registry.key() == key) return (Registry<T>) registry;
        throw new IllegalArgumentException("Unknown registry " + key);
    }
}
