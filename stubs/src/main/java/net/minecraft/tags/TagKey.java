// Stand-in for net.minecraft.tags.TagKey (Minecraft 1.21.1).
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    /** Vanilla's own tag files, which the stand-in does not ship: their entries, as the data pack lists them. */
    private static final Map<String, String[]> VANILLA = Map.of(
            "fluid:minecraft:water", new String[] {"minecraft:water", "minecraft:flowing_water"},
            "block:minecraft:planks", new String[] {"minecraft:oak_planks"},
            "block:minecraft:logs", new String[] {"minecraft:oak_log"},
            "block:minecraft:mineable/pickaxe", new String[] {"minecraft:stone", "minecraft:iron_block", "minecraft:quartz_block", "minecraft:chain", "minecraft:lantern", "minecraft:cauldron", "minecraft:water_cauldron"});
    private static final Map<String, Set<ResourceLocation>> LOADED = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { return new TagKey<>(registry, location); }

    /** The host's tag loading: the entries of data/&lt;ns&gt;/tags/&lt;registry&gt;/&lt;path&gt;.json, with #tag references followed. */
    public boolean contains(ResourceLocation id) { return id != null && entries(registry.location().getPath(), location).contains(id); }

    private static Set<ResourceLocation> entries(String kind, ResourceLocation tag) {
        String key = kind + ":" + tag;
        Set<ResourceLocation> cached = LOADED.get(key);
        if (cached != null) return cached;
        Set<ResourceLocation> out = new HashSet<>();
        LOADED.put(key, out);
        // Built-in tags hold only the few entries listed above, where the game's tags hold many
        // more: minecraft:planks, for one, has only oak planks here.
        String[] vanilla = VANILLA.get(key);
        if (vanilla != null) for (String id : vanilla) out.add(ResourceLocation.parse(id));
        // Only the first matching file on the classpath is read and a replace flag is ignored,
        // while the game merges a tag's files from every data pack.
        String path = "data/" + tag.getNamespace() + "/tags/" + kind + "/" + tag.getPath() + ".json";
        try (InputStream in = TagKey.class.getClassLoader().getResourceAsStream(path)) {
            if (in != null) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (JsonElement value : json.getAsJsonArray("values")) {
                    String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                    if (entry.startsWith("#")) out.addAll(entries(kind, ResourceLocation.parse(entry.substring(1))));
                    else out.add(ResourceLocation.parse(entry));
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Couldn't read tag " + path, e);
        }
        return out;
    }
}
