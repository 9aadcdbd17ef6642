package com.d3.horrorblocks.largetrash;

import com.d3.horrorblocks.trash.TrashLidRay;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

// Where a line first meets the swung lid of the large can.
public final class LargeTrashLidRay {

    public static double hit(Vec3 from, Vec3 to, BlockPos anchor, int turn, float open) {
        return TrashLidRay.hit(from, to, anchor, turn, open, LargeTrashGeometry.BOXES);
    }
}
