/*
 * Moves a seated corpse's render pose by the same horizontal shift its collision shape uses, and
 * skips block entities that have no level.
 */
package com.d3.horrorblocks.wall;

import com.d3.horrorblocks.blockentity.CorpseBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

public final class SeatedCorpseRender {
    public static void apply(CorpseBlockEntity corpse, PoseStack pose) {
        if (corpse.getLevel() == null) return;
        double[] shift = SeatedCorpseWall.shift(corpse.getBlockState(), corpse.getLevel(), corpse.getBlockPos());
        pose.translate(shift[0], 0, shift[1]);
    }
}
