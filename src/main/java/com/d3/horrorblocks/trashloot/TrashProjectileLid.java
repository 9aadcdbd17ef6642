/*
 * Builds the collision shape for one block cell by rotating every geometry box whose slot 6 is 1
 * about a hinge line, by an angle taken from the anchor block entity's progress. Each such box is
 * cut into thin depth slices. Each slice's rotated corners are wrapped in an axis-aligned box,
 * clipped to this cell and unioned into the result. Results are kept in a small shared cache.
 */
package com.d3.horrorblocks.trashloot;

import com.d3.horrorblocks.largetrash.LargeTrashBlock;
import com.d3.horrorblocks.largetrash.LargeTrashEntity;
import com.d3.horrorblocks.largetrash.LargeTrashGeometry;
import com.d3.horrorblocks.trash.TrashBlock;
import com.d3.horrorblocks.trash.TrashEntity;
import com.d3.horrorblocks.trash.TrashGeometry;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class TrashProjectileLid {
    /**
     * Cache key covering every input of the shape: block kind, quarter turns, the anchor's offset
     * from the queried cell, and progress as raw float bits, so only identical values share an
     * entry.
     */
    private record Key(boolean big, int turn, int x, int y, int z, int angle) {}

    /**
     * Access-ordered map that drops the least recently used entry once it holds more than 128,
     * synchronized for use from several threads.
     */
    private static final Map<Key, VoxelShape> CACHE = Collections.synchronizedMap(
            new LinkedHashMap<>(128, 0.75f, true) {
                protected boolean removeEldestEntry(Map.Entry<Key, VoxelShape> entry) {
                    return size() > 128;
                }
            });

    public static VoxelShape shape(BlockGetter getter, BlockPos pos, BlockState state) {
        boolean big = state.getBlock() instanceof LargeTrashBlock;
        BlockPos anchor = TrashLoot.anchor(pos, state);
        BlockEntity block = getter.getBlockEntity(anchor);
        float progress = block instanceof TrashEntity trash ? trash.progress(0)
                : block instanceof LargeTrashEntity largeTrash ? largeTrash.progress(0) : 0;
        int turn = TrashBlock.turn(state.getValue(big ? LargeTrashBlock.FACING : TrashBlock.FACING));
        Key key = new Key(big, turn, anchor.getX() - pos.getX(), anchor.getY() - pos.getY(),
                anchor.getZ() - pos.getZ(), Float.floatToIntBits(progress));
        VoxelShape cached = CACHE.get(key);
        if (cached != null) return cached;
        // Progress is scaled so 1.0 is 162.5 degrees, e.g. 0.5 gives 81.25 degrees.
        double up = Math.toRadians(progress * 162.5);
        double c = Math.cos(up);
        double s = Math.sin(up);
        VoxelShape shape = Shapes.empty();
        for (double[] box : big ? LargeTrashGeometry.BOXES : TrashGeometry.BOXES) {
            if (box[6] != 1) continue;
            // Depth slices are at most half a unit deep, e.g. depth 3 gives 6 slices; bounding
            // thin slices keeps the axis-aligned boxes close to the tilted box.
            int slices = Math.max(1, (int) Math.ceil((box[5] - box[2]) * 2));
            for (int slice = 0; slice < slices; slice++) {
                double z0 = box[2] + (box[5] - box[2]) * slice / slices;
                double z1 = box[2] + (box[5] - box[2]) * (slice + 1) / slices;
                double[] min = {Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY};
                double[] max = {Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY};
                for (int corner = 0; corner < 8; corner++) {
                    double x = (corner & 1) == 0 ? box[0] : box[3];
                    // Corners are shifted so the hinge at y=21, z=1 is the origin, rotated in the
                    // y-z plane, then shifted back.
                    double y = ((corner & 2) == 0 ? box[1] : box[4]) - 21;
                    double z = ((corner & 4) == 0 ? z0 : z1) - 1;
                    double rotatedY = c * y + s * z + 21;
                    double rotatedZ = -s * y + c * z + 1;
                    // Each quarter turn maps (x, z) to (16 - z, x), e.g. x=3, z=0 becomes x=16,
                    // z=3.
                    for (int i = 0; i < turn; i++) {
                        double nextX = 16 - rotatedZ;
                        rotatedZ = x;
                        x = nextX;
                    }
                    double[] p = {x + 16 * (anchor.getX() - pos.getX()),
                            rotatedY + 16 * (anchor.getY() - pos.getY()),
                            rotatedZ + 16 * (anchor.getZ() - pos.getZ())};
                    for (int i = 0; i < 3; i++) {
                        min[i] = Math.min(min[i], p[i]);
                        max[i] = Math.max(max[i], p[i]);
                    }
                }
                for (int i = 0; i < 3; i++) {
                    // Clipping to 0..16 keeps only this cell's part, since the shape may span two
                    // cells; slices wholly outside collapse and are skipped.
                    min[i] = Math.max(0, min[i]);
                    max[i] = Math.min(16, max[i]);
                }
                if (max[0] <= min[0] || max[1] <= min[1] || max[2] <= min[2]) continue;
                shape = Shapes.or(shape, Block.box(min[0], min[1], min[2], max[0], max[1], max[2]));
            }
        }
        shape = shape.optimize();
        CACHE.put(key, shape);
        return shape;
    }
}
