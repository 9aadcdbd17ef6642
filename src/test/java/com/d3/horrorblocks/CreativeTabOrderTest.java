/*
 * Checks the order of the mod's creative tab by comparing registry paths. The tab list and the
 * search list must match, and the asserts pin the first entries, neighbouring pairs, the place of
 * unnamed items and the last entry.
 */
package com.d3.horrorblocks;

import com.d3.horrorblocks.registry.ModCreativeModeTabs;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CreativeTabOrderTest {
    static {
        new GameHost();
    }

    /**
     * Paths only, without namespace, so the asserts can list the plain ids.
     */
    private static List<String> ids(Collection<ItemStack> stacks) {
        return stacks.stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath()).toList();
    }

    @Test
    void theTabFollowsTheOrderAsTheFeaturesExtendItInTheTabAndInSearch() {
        var tab = ModCreativeModeTabs.D3_HORROR_BLOCKS_TAB.get();
        List<String> shown = ids(tab.getDisplayItems());
        assertEquals(shown, ids(tab.getSearchTabDisplayItems()));
        assertEquals(List.of("variant_tool", "pose_tool", "john_corpse"), shown.subList(0, 3));
        // trash_can must come right after apartment_mailbox.
        assertEquals(shown.indexOf("apartment_mailbox") + 1, shown.indexOf("trash_can"));
        assertEquals(List.of("large_trash_can", "small_trash_bag", "medium_trash_bag", "large_trash_bag"), shown.subList(shown.indexOf("large_trash_can"), shown.indexOf("large_trash_can") + 4));
        // board is used as an item the order names and asphalt as one it does not, so asphalt must
        // come later.
        assertTrue(shown.indexOf("board") < shown.indexOf("asphalt"), "items the order does not name come last");
        assertEquals("quartz_column", shown.get(shown.size() - 1));
    }
}
