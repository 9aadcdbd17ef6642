/*
 * Crack tags for one level, kept as saved data named "after_the_end_decorations_cracks". Chunk
 * longs are written as decimal string keys. get loads the existing data or creates an empty
 * instance. snapshot hands out a copy, so callers cannot change the stored tags; a chunk with no
 * data yields a new empty tag.
 */
package com.d3.horrorblocks.cracks;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** Per-level crack data, one tag per chunk */
public final class CracksData extends SavedData {
  private final Map<Long, CompoundTag> chunks = new HashMap<>();

  public static CracksData get(ServerLevel level) {
    return level
        .getDataStorage()
        .computeIfAbsent(
            new Factory<>(CracksData::new, (tag, registries) -> load(tag)),
            "after_the_end_decorations_cracks");
  }

  /** The chunk's tag, empty when it has none */
  public CompoundTag snapshot(long chunk) {
    CompoundTag data = chunks.get(chunk);
    return data == null ? new CompoundTag() : data.copy();
  }

  private static CracksData load(CompoundTag tag) {
    CracksData data = new CracksData();
    for (String chunk : tag.getAllKeys()) {
      // Long.parseLong throws on any key that is not a decimal long.
      data.chunks.put(Long.parseLong(chunk), tag.getCompound(chunk));
    }
    return data;
  }

  @Override
  public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
    // The stored tags are put into the save tag directly, without being copied.
    chunks.forEach((chunk, data) -> tag.put(Long.toString(chunk), data));
    return tag;
  }
}
