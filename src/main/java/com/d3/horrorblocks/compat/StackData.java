package com.d3.horrorblocks.compat;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** A stack's own custom-data tag, live and writable, as 1.20's getOrCreateTag gave it. */
public final class StackData {

    /** The custom data each stack owns; a copy made with copy() shares its source's until it takes its own. */
    private static final Map<ItemStack, CustomData> OWN = new WeakHashMap<>();

    public static boolean has(final ItemStack stack) {
        return stack.has(DataComponents.CUSTOM_DATA);
    }

    public static synchronized CompoundTag tag(final ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null || OWN.get(stack) != data) {
            data = CustomData.of(data == null ? new CompoundTag() : data.copyTag());
            stack.set(DataComponents.CUSTOM_DATA, data);
            OWN.put(stack, data);
        }
        return data.getUnsafe();
    }
}
