/*
 * Second barricade variant: its boxes are 15.5 pixels tall instead of a full block, and they go
 * through buildShapes to the parent.
 */
package com.d3.horrorblocks.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** Window Barricade, variant 2: {@link WindowBarricadeBlock3} with its own boxes. */
public class WindowBarricadeBlock2 extends WindowBarricadeBlock3 {
    private static final double[] BASE_BOX = {0.0, 0.0, 14.0, 16.0, 15.5, 16.0};

    /**
     * Same x range and height as BASE_BOX, but moved 7 pixels along z, from 14–16 to 21–23.
     */
    private static final double[] THIN_BOX = {0.0, 0.0, 21.0, 16.0, 15.5, 23.0};

    public WindowBarricadeBlock2(BlockBehaviour.Properties properties) {
        super(properties, buildShapes(BASE_BOX), buildShapes(THIN_BOX));
    }
}
