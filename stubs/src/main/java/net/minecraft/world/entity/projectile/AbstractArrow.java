// Stand-in for net.minecraft.world.entity.projectile.AbstractArrow (Minecraft 1.21.1).
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Flies along its motion, slowed by drag and gravity, until it meets a block's collision shape; there it sticks. */
public abstract class AbstractArrow extends Projectile {
    protected boolean inGround;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) { inGround = tag.getBoolean("inGround"); }
    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.putBoolean("inGround", inGround); }
    @Override public void tick() {
        super.tick();
        if (inGround) return;
        Vec3 from = position(), motion = getDeltaMovement();
        // Clips against blocks only. Unlike Minecraft, the arrow passes through entities, deals no
        // damage and never despawns once stuck.
        BlockHitResult hit = level().clip(new ClipContext(from, from.add(motion), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() != HitResult.Type.MISS) {
            setPos(hit.getLocation().subtract(motion.normalize().scale(0.05)));
            inGround = true;
            return;
        }
        setPos(from.add(motion));
        setDeltaMovement(motion.scale(0.99).add(0, -0.05, 0));
    }
}
