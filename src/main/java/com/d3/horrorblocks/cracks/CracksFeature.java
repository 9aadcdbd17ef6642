/*
 * The constructor sets up CracksNetwork and listens for chunk watch events on the game bus. Each
 * time a player starts watching a chunk, the handler passes the player, the level and the chunk
 * position as a long to CracksNetwork.watch. order returns the ids unchanged.
 */
package com.d3.horrorblocks.cracks;

import java.util.List;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;

/** Crack data sync: payload registration and chunk watch hand-off */
public final class CracksFeature {
  public CracksFeature() {
    CracksNetwork.init();
    NeoForge.EVENT_BUS.addListener(CracksFeature::watch);
  }

  private static void watch(final ChunkWatchEvent.Watch event) {
    CracksNetwork.watch(event.getPlayer(), event.getLevel(), event.getPos().toLong());
  }

  public static List<String> order(List<String> original) {
    return List.copyOf(original);
  }
}
