/*
 * Registers the trash can block, its item and its block entity type under the MOD namespace, and
 * adds the item to one creative tab. The suppliers resolve lazily, so ITEM and ENTITY read BLOCK
 * only once registration has run. order places "trash_can" in a list of names.
 */
package com.d3.horrorblocks.trash;

import com.d3.horrorblocks.D3HorrorBlocks;
import com.d3.horrorblocks.registry.ModCreativeModeTabs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TrashFeature {
  /**
   * Also used as the modid for TrashFillSwitch's event subscription.
   */
  public static final String MOD = "after_the_end_decorations";
  public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, MOD);
  public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, MOD);
  public static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister
      .create(BuiltInRegistries.BLOCK_ENTITY_TYPE, MOD);
  public static final Supplier<Block> BLOCK = BLOCKS.register("trash_can", TrashBlock::new);
  public static final Supplier<Item> ITEM = ITEMS.register("trash_can",
      () -> new BlockItem(TrashFeature.BLOCK.get(), new Item.Properties()));
  public static final Supplier<BlockEntityType<TrashEntity>> ENTITY = ENTITIES.register("trash_can",
      () -> BlockEntityType.Builder.of(TrashEntity::new, BLOCK.get()).build(null));

  /**
   * The deferred registers must be attached to the mod bus before the registry events fire, so
   * this must run during mod construction.
   */
  public TrashFeature() {
    var bus = D3HorrorBlocks.MOD_BUS;
    BLOCKS.register(bus);
    ITEMS.register(bus);
    ENTITIES.register(bus);
    bus.addListener(this::tab);
  }

  private void tab(
      BuildCreativeModeTabContentsEvent event) {
    // Only the D3 horror blocks tab receives the item.
    if (event.getTab().equals(ModCreativeModeTabs.D3_HORROR_BLOCKS_TAB.get()))
      event.accept(ITEM.get());
  }

  // Inserts the trash can right after `apartment_mailbox`, or at the end when that is missing.
  public static List<String> order(
      List<String> source) {
    // Works on a copy, and List.copyOf rejects null names. If "trash_can" is already present, the
    // list comes back unchanged. ["a", "apartment_mailbox", "b"] becomes ["a",
    // "apartment_mailbox", "trash_can", "b"]; without a mailbox entry, "trash_can" is appended.
    var ordered = new ArrayList<>(source);
    if (ordered.contains("trash_can")) return List.copyOf(ordered);
    int mailbox = ordered.indexOf("apartment_mailbox");
    ordered.add(mailbox < 0 ? ordered.size() : mailbox + 1, "trash_can");
    return List.copyOf(ordered);
  }
}
