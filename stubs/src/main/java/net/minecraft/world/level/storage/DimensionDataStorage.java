// Stand-in for net.minecraft.world.level.storage.DimensionDataStorage (Minecraft 1.21.1).
package net.minecraft.world.level.storage;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

import java.util.HashMap;
import java.util.Map;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    /** The level's data folder: saved tags by name, kept in memory. */
    private final Map<String, CompoundTag> files;

    public DimensionDataStorage(Map<String, CompoundTag> files) { this.files = files; }
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag file = files.get(name);
            // Stored tags are read as they are, whereas Minecraft runs them through the data fixer
            // first.
            data = file != null ? factory.deserializer().apply(file.getCompound("data"), RegistryAccess.INSTANCE) : factory.constructor().get();
            cache.put(name, data);
        }
        return (T) data;
    }
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) { return files.containsKey(name) || cache.containsKey(name) ? computeIfAbsent(factory, name) : null; }
    public void set(String name, SavedData data) { cache.put(name, data); }
    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            CompoundTag file = new CompoundTag();
            // Only the data tag is written, whereas Minecraft also stamps the file with the data
            // version.
            file.put("data", data.save(new CompoundTag(), RegistryAccess.INSTANCE));
            files.put(name, file);
            data.setDirty(false);
        });
    }
}
