/*
 * Reorders the entries of the mod's own creative tab so that items of this namespace follow a
 * fixed list of item paths. The list starts as a fixed base, and each feature hook transforms it
 * in turn when the class loads. A lowest-priority tab-building listener then sorts the tab's
 * parent-tab entries and search-tab entries by their position in that list and re-adds them.
 */
package com.d3.horrorblocks.client;

import com.d3.horrorblocks.apartment.ApartmentMailboxFeature;
import com.d3.horrorblocks.bags.TrashBagsFeature;
import com.d3.horrorblocks.bottle.BottleFeature;
import com.d3.horrorblocks.cigar.CigarFeature;
import com.d3.horrorblocks.cone.TrafficConeFeature;
import com.d3.horrorblocks.cracks.CracksFeature;
import com.d3.horrorblocks.largetrash.LargeTrashFeature;
import com.d3.horrorblocks.registry.ModCreativeModeTabs;
import com.d3.horrorblocks.tool.PoseToolFeature;
import com.d3.horrorblocks.trash.TrashFeature;
import com.d3.horrorblocks.unlitlantern.UnlitLanternFeature;
import com.d3.horrorblocks.wallmoss.WallMossFeature;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

@EventBusSubscriber(modid = "after_the_end_decorations", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class CreativeTabOrder {
    /**
     * Item paths in display order, where an item's index is its sort key; for example, "pallet" is
     * at index 9 in the base list. The field is not final because the static block replaces it
     * with each feature hook's result.
     */
    private static List<String> ORDER = List.of(
            "variant_tool",
            "john_corpse",
            "richard_corpse",
            "david_corpse",
            "michael_corpse",
            "vlad_corpse",
            "window_barricade",
            "road_barricade",
            "road_barricade_tall",
            "pallet",
            "sign_stop",
            "sign_help",
            "mailbox",
            "kit",
            "coffee",
            "bottles",
            "newspapers",
            "documents",
            "fluffy_cobweb",
            "knife",
            "bloody_knife",
            "board"
    );

    static {
        // Runs once when the class is initialised; each hook receives the list produced by the one
        // before, so the order of these calls decides which entries each hook sees.
        ORDER = ApartmentMailboxFeature.order(ORDER);
        ORDER = PoseToolFeature.order(ORDER);
        ORDER = CigarFeature.order(ORDER);
        ORDER = BottleFeature.order(ORDER);
        ORDER = TrashFeature.order(ORDER);
        ORDER = LargeTrashFeature.order(ORDER);
        ORDER = CracksFeature.order(ORDER);
        ORDER = TrashBagsFeature.order(ORDER);
        ORDER = WallMossFeature.order(ORDER);
        ORDER = TrafficConeFeature.order(ORDER);
        ORDER = UnlitLanternFeature.order(ORDER);
    }

    /**
     * Static-only holder, never instantiated.
     */
    private CreativeTabOrder() {
    }

    /**
     * Lowest priority makes this run after higher-priority listeners for the same event, so
     * entries they add to the tab are included in the sort.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void sort(BuildCreativeModeTabContentsEvent event) {
        // Every other tab is left as it was built.
        if (!event.getTab().equals(ModCreativeModeTabs.D3_HORROR_BLOCKS_TAB.get())) {
            return;
        }
        // Parent-tab and search-tab listings are sorted separately and re-added with their
        // matching visibility, so neither listing picks up the other's entries. Each is copied
        // into a new list first, so the removals and re-adds below don't alter the list being
        // walked.
        reorder(event, new ArrayList<>(event.getParentEntries()), CreativeModeTab.TabVisibility.PARENT_TAB_ONLY);
        reorder(event, new ArrayList<>(event.getSearchEntries()), CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY);
    }

    /**
     * Sorts the copied entries, then rebuilds that one listing of the event in the sorted order.
     */
    private static void reorder(
            BuildCreativeModeTabContentsEvent event,
            List<ItemStack> entries,
            CreativeModeTab.TabVisibility visibility) {
        // Items not listed in ORDER keep their relative order at the end
        entries.sort(Comparator.comparingInt(stack -> {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            // indexOf scans the whole list on every comparison and gives -1 for a path that isn't
            // listed.
            int index = ORDER.indexOf(id.getPath());
            // Both the path and this mod's namespace must match; an item from another namespace
            // with a listed path such as "knife" still gets Integer.MAX_VALUE. List.sort is
            // stable, so entries tied at that value stay as they were.
            return id.getNamespace().equals("after_the_end_decorations") && index >= 0 ? index : Integer.MAX_VALUE;
        }));
        // Every entry is removed before any is re-added, so the accept loop writes the listing
        // back in sorted order.
        for (ItemStack stack : entries) {
            event.remove(stack, visibility);
        }
        for (ItemStack stack : entries) {
            event.accept(stack, visibility);
        }
    }
}
