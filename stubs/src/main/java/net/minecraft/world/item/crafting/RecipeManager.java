// Stand-in for net.minecraft.world.item.crafting.RecipeManager (Minecraft 1.21.1).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;

import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.stream.Stream;

public class RecipeManager {
    private static List<JsonObject> recipes;

    /** The data packs' recipes: every data/<namespace>/recipe/**.json on the classpath, read once. */
    private static List<JsonObject> recipes() {
        if (recipes != null) return recipes;
        List<JsonObject> out = new ArrayList<>();
        try {
            for (URL url : Collections.list(RecipeManager.class.getClassLoader().getResources("data"))) {
                // Recipes inside jar files are skipped; only folders on the classpath are read,
                // and only once, unlike Minecraft's reloadable data packs.
                if (!url.getProtocol().equals("file")) continue;
                Path data = Path.of(url.toURI());
                try (Stream<Path> files = Files.walk(data)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".json") && data.relativize(f).getNameCount() > 2 && data.relativize(f).getName(1).toString().equals("recipe")).sorted().toList()) {
                        try (Reader in = Files.newBufferedReader(file)) { out.add(JsonParser.parseReader(in).getAsJsonObject()); }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Couldn't read the recipes", e);
        }
        return recipes = out;
    }

    /** The result of the first shaped or shapeless crafting recipe that the grid matches, or EMPTY. */
    public static ItemStack craft(CraftingContainer grid) {
        for (JsonObject recipe : recipes()) {
            String type = recipe.get("type").getAsString();
            if (type.equals("minecraft:crafting_shaped") ? shaped(recipe, grid) : type.equals("minecraft:crafting_shapeless") && shapeless(recipe, grid)) {
                JsonObject result = recipe.getAsJsonObject("result");
                // Any result components are ignored, and special recipe types never match.
                return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(result.get("id").getAsString())), result.has("count") ? result.get("count").getAsInt() : 1);
            }
        }
        return ItemStack.EMPTY;
    }

    private static boolean shaped(JsonObject recipe, CraftingContainer grid) {
        List<String> rows = new ArrayList<>();
        for (JsonElement row : recipe.getAsJsonArray("pattern")) rows.add(row.getAsString());
        int[] p = bounds(rows.size(), rows.stream().mapToInt(String::length).max().orElse(0), (r, c) -> c < rows.get(r).length() && rows.get(r).charAt(c) != ' ');
        int[] g = bounds(grid.getHeight(), grid.getWidth(), (r, c) -> !grid.getItem(c + r * grid.getWidth()).isEmpty());
        if (p[2] != g[2] || p[3] != g[3]) return false;
        JsonObject key = recipe.getAsJsonObject("key");
        for (boolean mirror : new boolean[] {false, true}) {
            boolean all = true;
            for (int r = 0; r < p[2] && all; r++) for (int c = 0; c < p[3] && all; c++) {
                String row = rows.get(p[0] + r);
                int column = p[1] + (mirror ? p[3] - 1 - c : c);
                char symbol = column < row.length() ? row.charAt(column) : ' ';
                ItemStack stack = grid.getItem(g[1] + c + (g[0] + r) * grid.getWidth());
                all = symbol == ' ' ? stack.isEmpty() : !stack.isEmpty() && accepts(key.get(String.valueOf(symbol)), stack);
            }
            if (all) return true;
        }
        return false;
    }
    /** {top, left, height, width} of the filled cells. */
    private static int[] bounds(int height, int width, BiPredicate<Integer, Integer> filled) {
        int top = height, left = width, bottom = -1, right = -1;
        for (int r = 0; r < height; r++) for (int c = 0; c < width; c++) if (filled.test(r, c)) {
            top = Math.min(top, r); bottom = Math.max(bottom, r); left = Math.min(left, c); right = Math.max(right, c);
        }
        return new int[] {top, left, bottom - top + 1, right - left + 1};
    }
    private static boolean shapeless(JsonObject recipe, CraftingContainer grid) {
        List<JsonElement> wanted = new ArrayList<>(recipe.getAsJsonArray("ingredients").asList());
        for (ItemStack stack : grid.getItems()) {
            if (stack.isEmpty()) continue;
            // Greedy: each stack takes the first ingredient that accepts it, so ingredients [stone
            // or planks, stone] with the grid holding stone then planks fail, though Minecraft
            // would match them.
            JsonElement found = wanted.stream().filter(ingredient -> accepts(ingredient, stack)).findFirst().orElse(null);
            if (found == null) return false;
            wanted.remove(found);
        }
        return wanted.isEmpty();
    }
    private static boolean accepts(JsonElement ingredient, ItemStack stack) {
        if (ingredient.isJsonArray()) return ingredient.getAsJsonArray().asList().stream().anyMatch(one -> accepts(one, stack));
        JsonObject one = ingredient.getAsJsonObject();
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (one.has("item")) return ResourceLocation.parse(one.get("item").getAsString()).equals(id);
        return TagKey.create(Registries.ITEM, ResourceLocation.parse(one.get("tag").getAsString())).contains(id);
    }
}
