package com.d3.horrorblocks.hanging;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.level.block.state.BlockState;

/** Client-side pose offset for a hanging corpse. */
public final class HangingChainRender {
    /** Shifts the rendered model by the hanging offsets while the corpse hangs. */
    public static void adjust(BlockState state, PoseStack pose) {
        // Returns early for anything but a hanging corpse, so it can be called for every state.
        if (!HangingChain.active(state)) return;
        pose.translate(0.0D, HangingChain.DY, HangingChain.DZ);
    }
}
