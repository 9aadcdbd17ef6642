/*
 * First barricade variant: its own base and thin boxes are converted by buildShapes and passed to
 * the parent constructor.
 */
package com.d3.horrorblocks.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** Window Barricade, variant 1: {@link WindowBarricadeBlock3} with its own boxes. */
public class WindowBarricadeBlock extends WindowBarricadeBlock3 {
    private static final double[] BASE_BOX = {0.0, 0.0, 14.5, 16.0, 16.0, 16.0};

    /**
     * Same x range and height as BASE_BOX, but moved 7 pixels along z, from 14.5–16 to 21.5–23.
     */
    private static final double[] THIN_BOX = {0.0, 0.0, 21.5, 16.0, 16.0, 23.0};

    public WindowBarricadeBlock(BlockBehaviour.Properties properties) {
        super(properties, buildShapes(BASE_BOX), buildShapes(THIN_BOX));
    }
}
