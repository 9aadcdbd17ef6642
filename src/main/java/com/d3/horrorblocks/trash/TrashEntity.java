/*
 * Stores the trash can's contents through TrashStorage with a capacity of 27 and animates the lid
 * for rendering. progress moves toward the target over 10 ticks per full swing and caps the result
 * at a limit from TrashLidLimit.maximum, which is recomputed at most once per game tick. from,
 * target and started record the current swing.
 */
package com.d3.horrorblocks.trash;

import com.d3.horrorblocks.trashloot.TrashStorage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class TrashEntity extends TrashStorage {
  private boolean initialized;
  private float target;
  private long checked = Long.MIN_VALUE;
  private float limit = 1;
  private float from;
  private double started;

  public TrashEntity(BlockPos position, BlockState state) {
    super(TrashFeature.ENTITY.get(), position, state, 27);
  }

  public static float interpolate(float from, boolean open, double delta) {
    // Moves toward 1 when open and toward 0 otherwise, at delta / 10 per tick, clamped to 0..1.
    // For example, from 0.3, open, with delta 2 gives 0.5.
    return Math.max(0, Math.min(1, from + (open ? 1 : -1) * (float) Math.max(0, delta) / 10));
  }

  private static float approach(float from, float to, double delta) {
    // A negative delta counts as 0, and the value never overshoots: from 0 toward 0.8 with delta 5
    // gives 0.5.
    float d = (float) Math.max(0, delta) / 10;
    return from < to ? Math.min(to, from + d) : Math.max(to, from - d);
  }

  public float progress(
      float partialTick) {
    if (isHiding()) return hideLid(partialTick);
    // Without a level, time stays at 0, so the animation does not advance.
    double now = level == null ? 0 : (double) level.getGameTime() + partialTick;
    long tick = level == null ? 0 : level.getGameTime();
    // A closed lid that has finished closing, or was never seen open, rests at 0.
    boolean settled = !getBlockState().getValue(TrashBlock.OPEN)
        && (!initialized || approach(from, target, now - started) <= 0);
    if (settled) {
      initialized = true;
      from = 0;
      target = 0;
      started = now;
      // Resetting checked forces a fresh limit on the next opening.
      checked = Long.MIN_VALUE;
      return 0;
    }
    // The lid limit is computed once per game tick.
    if (checked != tick) {
      checked = tick;
      // The predicate matches this can's own two positions.
      limit = TrashLidLimit.maximum(level, getBlockPos(),
          TrashBlock.turn(getBlockState().getValue(TrashBlock.FACING)), TrashGeometry.BOXES,
          position -> position.equals(getBlockPos()) || position.equals(getBlockPos().above()));
    }
    float value = getBlockState().getValue(TrashBlock.OPEN) ? limit : 0;
    if (!initialized) {
      initialized = true;
      from = value;
      target = value;
      started = now;
    } else if (Math.abs(value - target) > 0.00001f) {
      from = approach(from, target, now - started);
      target = value;
      started = now;
    }
    // The cap keeps the lid within a limit that shrank during a swing.
    return Math.min(limit, approach(from, target, now - started));
  }

  // Leaves room for the lid swinging outside the block.
  public AABB getRenderBoundingBox() {
    return new AABB(getBlockPos()).inflate(1.5, 1.5, 1.5);
  }
}
