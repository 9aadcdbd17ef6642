// Stand-in for net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent (NeoForge 21.1).
package net.neoforged.neoforge.event;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

import java.util.ArrayList;
import java.util.List;

public final class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent, CreativeModeTab.Output {
    private final CreativeModeTab tab;
    private final CreativeModeTab.ItemDisplayParameters parameters;
    private final List<ItemStack> parentEntries = new ArrayList<>();
    private final List<ItemStack> searchEntries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, CreativeModeTab.ItemDisplayParameters parameters) {
        this.tab = tab;
        this.parameters = parameters;
    }
    public CreativeModeTab getTab() { return tab; }
    public boolean hasPermissions() { return parameters.hasPermissions(); }
    public List<ItemStack> getParentEntries() { return List.copyOf(parentEntries); }
    public List<ItemStack> getSearchEntries() { return List.copyOf(searchEntries); }

    private static int indexOf(List<ItemStack> list, ItemStack stack) {
        for (int i = 0; i < list.size(); i++) if (ItemStack.isSameItemSameComponents(list.get(i), stack)) return i;
        return -1;
    }
    private static boolean parent(CreativeModeTab.TabVisibility v) { return v != CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY; }
    private static boolean search(CreativeModeTab.TabVisibility v) { return v != CreativeModeTab.TabVisibility.PARENT_TAB_ONLY; }
    private void add(List<ItemStack> list, int index, ItemStack stack) {
        // This stub refuses only empty stacks, while NeoForge throws for any stack whose count is
        // not exactly 1, so a stack of 2 is accepted here.
        if (stack.isEmpty()) throw new IllegalArgumentException("The stack count must be 1");
        if (indexOf(list, stack) >= 0) throw new IllegalStateException("Accidentally adding the same item stack twice " + stack + " to a Creative Mode Tab: " + BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab));
        list.add(index < 0 ? list.size() : index, stack);
    }
    @Override public void accept(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        if (parent(visibility)) add(parentEntries, -1, stack);
        if (search(visibility)) add(searchEntries, -1, stack);
    }
    public void insertFirst(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        if (parent(visibility)) add(parentEntries, 0, stack);
        if (search(visibility)) add(searchEntries, 0, stack);
    }
    public void remove(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        if (parent(visibility) && indexOf(parentEntries, stack) >= 0) parentEntries.remove(indexOf(parentEntries, stack));
        if (search(visibility) && indexOf(searchEntries, stack) >= 0) searchEntries.remove(indexOf(searchEntries, stack));
    }
}
