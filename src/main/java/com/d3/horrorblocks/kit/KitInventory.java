/*
 * Registers the kit's block entity type, menu type, and open and close sounds under the mod
 * namespace. The suppliers run lazily during registration, so ENTITY can safely refer to
 * KitFeature.KIT. Constructing KitInventory attaches all three deferred registers to the mod bus.
 */
package com.d3.horrorblocks.kit;

import com.d3.horrorblocks.D3HorrorBlocks;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class KitInventory {
    public static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "after_the_end_decorations");
    /**
     * Ties the block entity type to the kit block only, and build(null) passes no data-fixer type.
     */
    public static final Supplier<BlockEntityType<KitEntity>> ENTITY = ENTITIES.register("kit", () -> BlockEntityType.Builder.of(KitEntity::new, KitFeature.KIT.get()).build(null));
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(BuiltInRegistries.MENU, "after_the_end_decorations");
    /**
     * Uses the two-argument KitMenu constructor, which builds the client's copy of the menu with a
     * placeholder container.
     */
    public static final Supplier<MenuType<KitMenu>> MENU = MENUS.register("kit", () -> new MenuType<>(KitMenu::new, FeatureFlags.DEFAULT_FLAGS));
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, "after_the_end_decorations");
    /**
     * Variable-range events whose sound id equals the registry name, so the sound definitions must
     * use kit_open and kit_close.
     */
    public static final Supplier<SoundEvent> OPEN = SOUNDS.register("kit_open", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("after_the_end_decorations", "kit_open")));
    public static final Supplier<SoundEvent> CLOSE = SOUNDS.register("kit_close", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("after_the_end_decorations", "kit_close")));

    public KitInventory() {
        IEventBus bus = D3HorrorBlocks.MOD_BUS;
        ENTITIES.register(bus);
        MENUS.register(bus);
        SOUNDS.register(bus);
    }
}
