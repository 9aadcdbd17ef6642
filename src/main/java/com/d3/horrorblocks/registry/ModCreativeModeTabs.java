/*
 * Registers one creative tab whose title comes from a translation key and whose icon is the Vlad
 * corpse item. The tab lists the corpse, sign and knife items.
 */
package com.d3.horrorblocks.registry;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's creative tab; the features add their own items to it. */
public final class ModCreativeModeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "after_the_end_decorations");

    /**
     * The icon is given as a supplier, so the item stack is only built when the tab asks for it.
     */
    public static final Supplier<CreativeModeTab> D3_HORROR_BLOCKS_TAB = CREATIVE_MODE_TABS.register("d3_horror_blocks_tab",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.after_the_end_decorations"))
                    .icon(() -> new ItemStack(ModItems.VLAD_CORPSE.get()))
                    .displayItems((parameters, output) -> {
                        // Only what no feature's tab listener adds: the host refuses the same stack twice.
                        output.accept(ModItems.JOHN_CORPSE.get());
                        // Items appear in the tab in the order they are accepted.
                        output.accept(ModItems.RICHARD_CORPSE.get());
                        output.accept(ModItems.DAVID_CORPSE.get());
                        output.accept(ModItems.MICHAEL_CORPSE.get());
                        output.accept(ModItems.VLAD_CORPSE.get());
                        output.accept(ModItems.SIGN_STOP.get());
                        output.accept(ModItems.SIGN_HELP.get());
                        // Both knives come after the blocks. An item added here that a feature
                        // listener also adds would hit the duplicate refusal noted above.
                        output.accept(ModItems.KNIFE.get());
                        output.accept(ModItems.BLOODY_KNIFE.get());
                    })
                    .build());

    /**
     * No instances; only the static register is used.
     */
    private ModCreativeModeTabs() {}
}
