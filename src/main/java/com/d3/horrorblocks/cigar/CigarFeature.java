/*
 * Declares deferred registers for the cigar item, its smoke particle and the discarded-cigar
 * entity type under the after_the_end_decorations namespace. Constructing CigarFeature binds all
 * three registers to the mod event bus and listens for creative tab building, so the static
 * suppliers resolve only after that registration has run. order inserts the cigar's id into a name
 * list right after "coffee".
 */
package com.d3.horrorblocks.cigar;

import com.d3.horrorblocks.D3HorrorBlocks;
import com.d3.horrorblocks.registry.ModCreativeModeTabs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registers the cigar item, its smoke particle and the discarded cigar entity, and adds the cigar to the mod's creative tab. */
public final class CigarFeature {
  public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, "after_the_end_decorations");
  /**
   * Single-stack item backed by CigarItem.
   */
  public static final Supplier<Item> CIGAR = ITEMS.register("cigar", () -> new CigarItem(new Item.Properties().stacksTo(1)));
  public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(BuiltInRegistries.PARTICLE_TYPE, "after_the_end_decorations");
  public static final Supplier<SimpleParticleType> SMOKE = PARTICLES.register("cigar_smoke", () -> new SimpleParticleType(false));
  public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, "after_the_end_decorations");
  /**
   * Small flat hitbox of 0.26 by 0.06, tracked within 8 chunks and synced every tick.
   */
  public static final Supplier<EntityType<DiscardedCigarEntity>> DISCARDED = ENTITIES.register("discarded_cigar", () -> EntityType.Builder
      .of(DiscardedCigarEntity::new, MobCategory.MISC).sized(0.26F, 0.06F).clientTrackingRange(8).updateInterval(1)
      .build("after_the_end_decorations:discarded_cigar"));

  public CigarFeature() {
    IEventBus bus = D3HorrorBlocks.MOD_BUS;
    ITEMS.register(bus); PARTICLES.register(bus); ENTITIES.register(bus); bus.addListener(this::tab);
  }

  private void tab(BuildCreativeModeTabContentsEvent event) {
    // Adds the cigar only to the mod's own tab, not to other tabs being built.
    if (event.getTab().equals(ModCreativeModeTabs.D3_HORROR_BLOCKS_TAB.get())) event.accept(CIGAR.get());
  }

  /**
   * Returns an unmodifiable copy with "cigar" after the first "coffee", so ["tea","coffee","mug"]
   * gives ["tea","coffee","cigar","mug"]; without "coffee" it is appended at the end, and an
   * existing "cigar" is not removed.
   */
  public static List<String> order(List<String> original) {
    ArrayList<String> list = new ArrayList<>(original);
    int index = list.indexOf("coffee");
    list.add(index < 0 ? list.size() : index + 1, "cigar");
    return List.copyOf(list);
  }
}
