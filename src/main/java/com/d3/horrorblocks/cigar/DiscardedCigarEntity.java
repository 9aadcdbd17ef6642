/*
 * Simulates a dropped cigar as a plain entity. Each tick it applies gravity and moves, then either
 * brakes on the ground or drags and spins in the air. The server removes it once it has rested
 * long enough, aged out or fallen out of the world, and both counters are saved so a reloaded
 * cigar resumes its countdown.
 */
package com.d3.horrorblocks.cigar;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;

/** A dropped cigar that falls, spins while airborne and despawns after a while. */
public final class DiscardedCigarEntity extends Entity {
    private int groundTicks;
    private int life;

    public DiscardedCigarEntity(EntityType<? extends DiscardedCigarEntity> type, Level level) { super(type, level); }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) { groundTicks = tag.getInt("GroundTicks"); life = tag.getInt("Life"); }
    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.putInt("GroundTicks", groundTicks); tag.putInt("Life", life); }

    @Override
    public void tick() {
        super.tick();
        // The yaw from before this tick's spin is stored as the previous rotation, giving the
        // renderer a start point to interpolate from.
        yRotO = getYRot();
        ++life;
        if (!isNoGravity()) setDeltaMovement(getDeltaMovement().add(0, -0.04, 0));
        move(MoverType.SELF, getDeltaMovement());
        if (onGround()) {
            setDeltaMovement(getDeltaMovement().multiply(0.45, 0, 0.45));
            ++groundTicks;
        } else {
            setDeltaMovement(getDeltaMovement().scale(0.98));
            // 18 degrees per airborne tick is one full turn every 20 ticks.
            setYRot(getYRot() + 18.0F);
        }
        // Only the server discards the entity, and 600 ticks caps its total lifetime.
        if (!level().isClientSide && (groundTicks >= CigarThrowRig.GROUND_LIFE || life >= 600 || getY() < level().getMinBuildHeight() - 64)) discard();
    }
}
