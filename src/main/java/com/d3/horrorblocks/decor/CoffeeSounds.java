/*
 * Registers two cup sound events and bundles them into a sound type that otherwise borrows glass's
 * volume, pitch, and step, hit and fall sounds.
 */
package com.d3.horrorblocks.decor;

import com.d3.horrorblocks.D3HorrorBlocks;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.SoundType;
import net.neoforged.neoforge.common.util.DeferredSoundType;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CoffeeSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, "after_the_end_decorations");
    public static final Supplier<SoundEvent> BREAK = SOUNDS.register(
            "coffee_cup_break",
            () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath("after_the_end_decorations", "coffee_cup_break")));
    public static final Supplier<SoundEvent> PLACE = SOUNDS.register(
            "coffee_cup_place",
            () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath("after_the_end_decorations", "coffee_cup_place")));
    /**
     * DeferredSoundType takes suppliers, so BREAK and PLACE are only resolved when the sound is
     * played, after SOUNDS has registered them.
     */
    public static final SoundType CUP_SOUND = new DeferredSoundType(
            SoundType.GLASS.getVolume(), SoundType.GLASS.getPitch(), BREAK, SoundType.GLASS::getStepSound,
            PLACE, SoundType.GLASS::getHitSound, SoundType.GLASS::getFallSound);

    /**
     * Attaches the static SOUNDS register to the mod bus; without this call the sound events are
     * never registered.
     */
    public CoffeeSounds() {
        SOUNDS.register(D3HorrorBlocks.MOD_BUS);
    }
}
