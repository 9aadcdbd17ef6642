/*
 * Serves as the anchor cell's block entity, reusing TrashStorage, and works out how far the lid is
 * drawn open. progress() moves the lid toward its target by one tenth per tick, starting from
 * wherever the previous swing had reached. The result is capped by a limit from TrashLidLimit,
 * refreshed at most once per game tick.
 */
package com.d3.horrorblocks.largetrash;

import com.d3.horrorblocks.trash.TrashLidLimit;
import com.d3.horrorblocks.trashloot.TrashStorage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class LargeTrashEntity extends TrashStorage {

    private boolean initialized;
    /**
     * from, target and started describe the current swing: the value was from at time started and
     * moves toward target.
     */
    private float target;
    /**
     * Holds the game tick of the last limit check; MIN_VALUE forces a new check.
     */
    private long checked = Long.MIN_VALUE;
    private float limit = 1F;
    private float from;
    private double started;

    public LargeTrashEntity(BlockPos position, BlockState state) {
        super(LargeTrashFeature.ENTITY.get(), position, state, 36);
    }

    /**
     * Gives a clamped linear swing over ten ticks: from 0.3, opening for 4 ticks gives 0.7.
     * Negative time counts as zero.
     */
    public static float interpolate(float from, boolean opening, double time) {
        return Math.max(0F, Math.min(1F, from + (opening ? 1 : -1) * (float) Math.max(0, time) / 10F));
    }

    private static float approach(float from, float target, double time) {
        float step = (float) Math.max(0, time) / 10F;
        return from < target ? Math.min(target, from + step) : Math.max(target, from - step);
    }

    public float progress(float delta) {
        if (this.isHiding()) return this.hideLid(delta);
        double time = this.level == null ? 0.0 : (double) this.level.getGameTime() + delta;
        long tick = this.level == null ? 0L : this.level.getGameTime();
        boolean opened = this.getBlockState().getValue(LargeTrashBlock.OPEN);
        // When closed and either never set up or fully shut, the lid rests at 0 and the last limit
        // check is forgotten.
        if (!opened && (!this.initialized || approach(this.from, this.target, time - this.started) <= 0.0F)) {
            this.initialized = true;
            this.from = this.target = 0F;
            this.started = time;
            this.checked = Long.MIN_VALUE;
            return 0F;
        }
        // The lid limit is recomputed at most once per game tick.
        if (this.checked != tick) {
            this.checked = tick;
            this.limit = TrashLidLimit.maximum(
                    this.level,
                    this.getBlockPos(),
                    LargeTrashBlock.turn(this.getBlockState().getValue(LargeTrashBlock.FACING)),
                    LargeTrashGeometry.BOXES,
                    position -> {
                        BlockState state = this.level.getBlockState(position);
                        return state.getBlock() instanceof LargeTrashBlock && LargeTrashBlock.anchor(position, state).equals(this.getBlockPos());
                    }
            );
        }
        float next = opened ? this.limit : 0F;
        // The first call while open, as after loading, shows the lid at its limit without
        // animating.
        if (!this.initialized) {
            this.initialized = true;
            this.target = next;
            this.from = next;
            this.started = time;
        }
        // A new target rebases from the current animated value, so a reversal carries on from
        // mid-swing. Example: opening at tick 100 and closing at 105 starts the close at 0.5,
        // which reads 0.3 at 107.
        if (Math.abs(next - this.target) > 0.00001F) {
            this.from = approach(this.from, this.target, time - this.started);
            this.started = time;
            this.target = next;
        }
        return Math.min(this.limit, approach(this.from, this.target, time - this.started));
    }

    /**
     * Grows 1.5 blocks around the anchor so the box covers the second column and the upper half.
     */
    public AABB getRenderBoundingBox() {
        return new AABB(this.getBlockPos()).inflate(1.5);
    }
}
