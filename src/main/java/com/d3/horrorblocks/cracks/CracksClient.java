/*
 * Client-side store of crack tags, keyed by dimension and then by chunk long. accept replaces one
 * chunk's tag from a snapshot. A null or empty tag removes the chunk entry, so an absent chunk
 * means the chunk has no data. A dimension's map is created on its first snapshot, even if that
 * snapshot only removes an entry.
 */
package com.d3.horrorblocks.cracks;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

/** The client's copy of crack data, per dimension and chunk */
public final class CracksClient {
  static final Map<ResourceLocation, Map<Long, CompoundTag>> chunks = new HashMap<>();

  public static void accept(final CracksNetwork.Snapshot snapshot) {
    Map<Long, CompoundTag> dimension =
        chunks.computeIfAbsent(snapshot.dimension(), ignored -> new HashMap<>());
    if (snapshot.data() == null || snapshot.data().isEmpty()) {
      dimension.remove(snapshot.chunk());
    } else {
      dimension.put(snapshot.chunk(), snapshot.data());
    }
  }
}
