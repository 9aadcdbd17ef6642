/*
 * Stores, per server level, the carpets kept under other blocks as chunk key to block position to
 * carpet id. Entries change through set and remove, are saved and loaded as a flat Entries list of
 * Pos and Carpet rows, and are served per chunk by snapshot. Cleanup re-checks entries against
 * UnderCarpetRules.fits: cleanSlice checks one of 20 buckets each tick and clean checks all. Each
 * entry that fails is deleted, then placed back as a real block or dropped as an item, and its
 * chunk is resynced to clients.
 */
package com.d3.horrorblocks.carpet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.saveddata.SavedData;

public final class UnderCarpetData extends SavedData {
    private final Map<Long, Map<Long, String>> chunks = new HashMap<>();
    // Spread cleanup checks over this many ticks, one bucket of chunks per tick.
    private static final int cleanupSlices = 20;
    /**
     * One set per slice. A chunk with entries sits in the bucket that bucket() picks; remove()
     * takes it out once the chunk empties.
     */
    private final List<Set<Long>> cleanupBuckets = new ArrayList<>();

    public UnderCarpetData() {
        for (int i = 0; i < cleanupSlices; i++) cleanupBuckets.add(new HashSet<>());
    }

    /**
     * Multiplying by a large odd constant mixes the key's bits before the slice is chosen.
     * floorMod keeps the result in 0 to 19 even when the hash is negative.
     */
    private static int bucket(long chunk) {
        // Scatter the chunk key before choosing a slice instead of using raw modulo.
        long scattered = chunk * 0x9E3779B97F4A7C15L;
        return Math.floorMod(Long.hashCode(scattered), cleanupSlices);
    }

    private void track(long chunk) {
        cleanupBuckets.get(bucket(chunk)).add(chunk);
    }

    public boolean isEmpty() {
        return chunks.isEmpty();
    }

    /**
     * Loads or creates one instance per level storage under a fixed name; the registries argument
     * is ignored.
     */
    public static UnderCarpetData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new Factory<>(UnderCarpetData::new, (tag, registries) -> load(tag)),
                "after_the_end_decorations_under_carpets");
    }

    public static long chunk(BlockPos pos) {
        return new ChunkPos(pos).toLong();
    }

    /**
     * A malformed id, or one naming a non-carpet block, yields null.
     */
    public static Block block(String id) {
        // Only ids that name a registered carpet block count.
        ResourceLocation location = ResourceLocation.tryParse(id);
        Block block = location == null ? null : BuiltInRegistries.BLOCK.get(location);
        return block instanceof CarpetBlock ? block : null;
    }

    public String at(BlockPos pos) {
        Map<Long, String> values = chunks.get(chunk(pos));
        return values == null ? null : values.get(pos.asLong());
    }

    public boolean hasChunk(long chunk) {
        Map<Long, String> values = chunks.get(chunk);
        return values != null && !values.isEmpty();
    }

    /**
     * Registers the chunk for cleanup before inserting. It returns the replaced id or null, and
     * marks the data dirty even when the id is unchanged.
     */
    public String set(BlockPos pos, String id) {
        long chunk = chunk(pos);
        track(chunk);
        String previous = chunks.computeIfAbsent(chunk, ignored -> new HashMap<>()).put(pos.asLong(), id);
        setDirty();
        return previous;
    }

    public String remove(BlockPos pos) {
        Map<Long, String> values = chunks.get(chunk(pos));
        if (values == null) return null;
        String previous = values.remove(pos.asLong());
        if (previous != null) {
            // Drops the empty chunk map and its bucket entry, so hasChunk, isEmpty and cleanup
            // skip it.
            if (values.isEmpty()) {
                chunks.remove(chunk(pos));
                cleanupBuckets.get(bucket(chunk(pos))).remove(chunk(pos));
            }
            setDirty();
        }
        return previous;
    }

    private static CompoundTag row(long pos, String carpet) {
        CompoundTag tag = new CompoundTag();
        tag.putLong("Pos", pos);
        tag.putString("Carpet", carpet);
        return tag;
    }
    /**
     * A chunk with no entries gives an empty Entries list, which the client treats as clearing
     * that chunk.
     */
    public CompoundTag snapshot(long chunk) {
        CompoundTag data = new CompoundTag();
        ListTag entries = new ListTag();
        Map<Long, String> values = chunks.get(chunk);
        if (values != null) values.forEach((pos, carpet) -> entries.add(row(pos, carpet)));
        data.put("Entries", entries);
        return data;
    }

    /**
     * Rows whose id no longer names a carpet are dropped. Buckets are not saved, so track rebuilds
     * them here.
     */
    public static UnderCarpetData load(CompoundTag tag) {
        UnderCarpetData data = new UnderCarpetData();
        ListTag entries = tag.getList("Entries", Tag.TAG_COMPOUND);
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag row = entries.getCompound(i);
            long pos = row.getLong("Pos");
            String carpet = row.getString("Carpet");
            if (block(carpet) == null) continue;
            data.chunks.computeIfAbsent(chunk(BlockPos.of(pos)), ignored -> new HashMap<>()).put(pos, carpet);
        }
        for (long chunk : data.chunks.keySet()) data.track(chunk);
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag entries = new ListTag();
        chunks.values().forEach(values -> values.forEach((pos, carpet) -> entries.add(row(pos, carpet))));
        tag.put("Entries", entries);
        return tag;
    }

    public void clean(ServerLevel level) {
        cleanChunks(level, chunks.keySet());
    }

    public void cleanSlice(ServerLevel level) {
        // Game time mod 20 picks the bucket, so each tracked chunk is re-checked once every 20
        // ticks.
        cleanChunks(level, cleanupBuckets.get(Math.floorMod(level.getGameTime(), cleanupSlices)));
    }

    private void cleanChunks(ServerLevel level, Set<Long> targets) {
        if (targets.isEmpty()) return;
        Set<Long> changed = new HashSet<>();
        // Iterates over copies because remove() changes both the bucket set and the chunk's map.
        for (long chunk : new ArrayList<>(targets)) {
            Map<Long, String> values = chunks.get(chunk);
            if (values == null) continue;
            for (Map.Entry<Long, String> entry : new ArrayList<>(values.entrySet())) {
                BlockPos pos = BlockPos.of(entry.getKey());
                // Entries in unloaded chunks are kept untouched until they can be checked.
                if (!level.hasChunkAt(pos)) continue;
                Block carpet = block(entry.getValue());
                if (carpet != null && UnderCarpetRules.fits(level, pos, carpet)) continue;
                remove(pos);
                changed.add(chunk(pos));
                // An entry whose id is not a carpet is only deleted, with nothing placed or
                // dropped.
                if (carpet == null) continue;
                if (level.getBlockState(pos).isAir() && carpet.defaultBlockState().canSurvive(level, pos)) {
                    // Put the carpet back as a real block where it can stand.
                    level.setBlock(pos, carpet.defaultBlockState(), Block.UPDATE_ALL);
                } else {
                    // Otherwise drop it as an item.
                    Block.popResource(level, pos.above(), new ItemStack(carpet));
                }
            }
        }
        // Sends one sync per changed chunk after all removals, not one per entry.
        for (long chunk : changed) UnderCarpetNetwork.syncChunk(level, chunk);
    }
}
