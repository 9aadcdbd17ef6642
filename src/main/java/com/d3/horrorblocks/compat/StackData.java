/*
 * Helpers for the CUSTOM_DATA component. tag always sets a new CustomData, built from a copy of
 * the current tag or from an empty one, and returns that wrapper's internal tag. Writes to the
 * returned tag therefore change the stack until its component is replaced again. Calling tag on a
 * stack without custom data adds an empty component.
 */
package com.d3.horrorblocks.compat;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** A stack's own custom-data tag, live and writable, as 1.20's getOrCreateTag gave it. */
public final class StackData {

    public static boolean has(final ItemStack stack) {
        return stack.has(DataComponents.CUSTOM_DATA);
    }

    public static CompoundTag tag(final ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        data = CustomData.of(data == null ? new CompoundTag() : data.copyTag());
        stack.set(DataComponents.CUSTOM_DATA, data);
        return data.getUnsafe();
    }
}
