/*
 * Links the corpse block to SeatedCorpseMath. On placement it may turn the facing so the back
 * meets a wall. For shapes and rendering it gathers nearby collision boxes and returns the body's
 * horizontal shift. Shifts are cached per level and position and reused only within the same game
 * tick for the same state.
 */
package com.d3.horrorblocks.wall;

import com.d3.horrorblocks.block.CorpseBlock;
import com.d3.horrorblocks.registry.ModBlocks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Runtime glue: turns the seated corpse toward a nearby wall on placement and caches its per-tick collision shift. */
public final class SeatedCorpseWall {
    private record Entry(long tick, BlockState state, double[] shift) {}
    /**
     * Weak keys let an unloaded level be collected along with its entries. The whole map is also
     * locked during each lookup in shift.
     */
    private static final Map<Level, Map<BlockPos, Entry>> CACHE = Collections.synchronizedMap(new WeakHashMap<>());

    private static int turns(Direction direction) {
        // NORTH and any vertical direction map to 0 turns.
        return direction == Direction.EAST ? 1 : direction == Direction.SOUTH ? 2 : direction == Direction.WEST ? 3 : 0;
    }

    /**
     * True when the neighbour on that side, at the corpse's height or one block above, is not a
     * corpse and has a sturdy face toward the corpse.
     */
    private static boolean wall(BlockGetter world, BlockPos pos, Direction direction) {
        for (int y = 0; y <= 1; y++) {
            BlockPos checked = pos.relative(direction).above(y);
            BlockState state = world.getBlockState(checked);
            if (!(state.getBlock() instanceof CorpseBlock) && state.isFaceSturdy(world, checked, direction.getOpposite())) return true;
        }
        return false;
    }

    public static BlockState placement(BlockState placed, BlockPlaceContext context) {
        if (placed == null || !placed.is(ModBlocks.JOHN_CORPSE.get())) return placed;
        Direction body = placed.getValue(BlockStateProperties.HORIZONTAL_FACING);
        Level world = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // The order of preference is: keep a facing whose back already meets a wall; otherwise
        // back onto the block that was clicked; otherwise take the first wall to the right, left
        // or front and turn so it is behind. For example, facing north with a wall only to the
        // east gives facing west.
        if (wall(world, pos, body.getOpposite())) return placed;
        Direction face = context.getClickedFace();
        if (face.getAxis().isHorizontal() && wall(world, pos, face.getOpposite())) return placed.setValue(BlockStateProperties.HORIZONTAL_FACING, face);
        for (Direction side : new Direction[] {body.getClockWise(), body.getCounterClockWise(), body}) {
            if (wall(world, pos, side)) return placed.setValue(BlockStateProperties.HORIZONTAL_FACING, side.getOpposite());
        }
        return placed;
    }

    public static double[] shift(BlockState state, BlockGetter world, BlockPos pos) {
        if (!state.is(ModBlocks.JOHN_CORPSE.get())) return new double[] {0, 0};
        if (world instanceof Level level) synchronized (CACHE) {
            Map<BlockPos, Entry> perLevel = CACHE.computeIfAbsent(level, key -> new HashMap<>());
            long tick = level.getGameTime();
            Entry previous = perLevel.get(pos);
            // Block states are shared instances, so an identity comparison detects a changed
            // state.
            if (previous != null && previous.tick == tick && previous.state == state) return previous.shift;
            double[] value = calculate(state, world, pos);
            // Past 512 entries, the whole level's cache is cleared rather than evicting one entry,
            // which bounds memory.
            if (perLevel.size() > 512) perLevel.clear();
            // The position is copied because callers may pass a mutable position that changes
            // after the call.
            perLevel.put(pos.immutable(), new Entry(tick, state, value));
            return value;
        }
        return calculate(state, world, pos);
    }

    private static double[] calculate(BlockState state, BlockGetter world, BlockPos pos) {
        List<double[]> walls = new ArrayList<>();
        // Scans a 5 by 5 area at the corpse's height and one block above, skipping the corpse's
        // own column, air and other corpses. Each collision box is moved into coordinates relative
        // to the corpse's block corner.
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) for (int y = 0; y <= 1; y++) {
            if (x == 0 && z == 0) continue;
            BlockPos checked = pos.offset(x, y, z);
            BlockState neighbour = world.getBlockState(checked);
            if (neighbour.isAir() || neighbour.getBlock() instanceof CorpseBlock) continue;
            for (AABB box : neighbour.getCollisionShape(world, checked).toAabbs()) {
                walls.add(new double[] {x + box.minX, y + box.minY, z + box.minZ, x + box.maxX, y + box.maxY, z + box.maxZ});
            }
        }
        return SeatedCorpseMath.lean(turns(state.getValue(BlockStateProperties.HORIZONTAL_FACING)), walls);
    }

    public static VoxelShape shape(VoxelShape original, BlockState state, BlockGetter world, BlockPos pos) {
        double[] value = shift(state, world, pos);
        // Moves the given shape by the shift so it matches where the body is drawn.
        return original.move(value[0], 0, value[1]);
    }
}
