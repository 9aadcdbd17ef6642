// Stand-in for net.minecraft.world.entity.Entity (Minecraft 1.21.1).
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private EntityDimensions dimensions;
    private Pose pose = Pose.STANDING;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public double xo, yo, zo, xOld, yOld, zOld;
    public int tickCount;
    public float fallDistance;
    public boolean noPhysics;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    private boolean onGround;
    private boolean removed;
    private boolean noGravity;
    private boolean invisible;
    private boolean shiftKeyDown;
    private Entity vehicle;
    private CompoundTag persistentData;
    protected final RandomSource random = RandomSource.create();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.bb = dimensions.makeBoundingBox(position);
        defineSynchedData(new SynchedEntityData.Builder());
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(CompoundTag tag);
    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    /**
     * Gives the type's toString as a literal, while the game uses a custom name if one is set and
     * otherwise the type's translated description.
     */
    public Component getName() { return Component.literal(type.toString()); }
    public Component getDisplayName() { return getName(); }
    public CompoundTag getPersistentData() { return persistentData == null ? persistentData = new CompoundTag() : persistentData; }
    public RandomSource getRandom() { return random; }

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getX(double scale) { return position.x + getBbWidth() * scale; }
    public double getZ(double scale) { return position.z + getBbWidth() * scale; }
    public double getY(double scale) { return position.y + getBbHeight() * scale; }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public Vec3 getPosition(float partialTick) { return new Vec3(Mth.lerp(partialTick, xo, position.x), Mth.lerp(partialTick, yo, position.y), Mth.lerp(partialTick, zo, position.z)); }
    public Vec3 getEyePosition() { return new Vec3(position.x, getEyeY(), position.z); }
    public Vec3 getEyePosition(float partialTick) { return getPosition(partialTick).add(0, getEyeHeight(), 0); }
    public final void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = makeBoundingBox();
    }
    public void setOldPosAndRot() { xo = xOld = position.x; yo = yOld = position.y; zo = zOld = position.z; yRotO = yRot; xRotO = xRot; }
    public void moveTo(double x, double y, double z, float yRot, float xRot) { setPos(x, y, z); setYRot(yRot); setXRot(xRot); setOldPosAndRot(); }
    public void moveTo(Vec3 pos) { moveTo(pos.x, pos.y, pos.z, yRot, xRot); }
    public void teleportTo(double x, double y, double z) { moveTo(x, y, z, yRot, xRot); }
    public void teleport(double x, double y, double z) { teleportTo(x, y, z); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public float getViewYRot(float partialTick) { return partialTick == 1.0F ? yRot : Mth.lerp(partialTick, yRotO, yRot); }
    public float getViewXRot(float partialTick) { return partialTick == 1.0F ? xRot : Mth.lerp(partialTick, xRotO, xRot); }
    public void setYHeadRot(float rot) {}
    public void setYBodyRot(float rot) {}
    public Vec3 getLookAngle() { return getViewVector(1.0F); }
    public Vec3 getViewVector(float partialTick) { return Vec3.directionFromRotation(getViewXRot(partialTick), getViewYRot(partialTick)); }
    public Direction getDirection() { return Direction.fromYRot(yRot); }
    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position); }
    public double distanceToSqr(Vec3 pos) { return position.distanceToSqr(pos); }
    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    public AABB getBoundingBox() { return bb; }
    protected AABB makeBoundingBox() { return dimensions.makeBoundingBox(position); }
    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }
    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }
    public float getEyeHeight() { return dimensions.eyeHeight(); }
    public float getEyeHeight(Pose pose) { return getDimensions(pose).eyeHeight(); }
    public void refreshDimensions() {
        dimensions = getDimensions(getPose());
        bb = makeBoundingBox();
    }
    public Pose getPose() { return pose; }
    public void setPose(Pose pose) { if (this.pose != pose) { this.pose = pose; refreshDimensions(); } }
    public boolean hasPose(Pose pose) { return this.pose == pose; }

    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public boolean isInvisible() { return invisible; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean isCrouching() { return hasPose(Pose.CROUCHING); }
    public boolean isDescending() { return isShiftKeyDown(); }
    public boolean isSpectator() { return false; }
    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    /**
     * Only sets the flag. The reason is ignored and none of the game's level callbacks run.
     */
    public void remove(RemovalReason reason) { removed = true; }
    public void onAddedToLevel() {}
    public boolean isPassenger() { return vehicle != null; }
    public boolean hurt(DamageSource source, float amount) { return false; }
    /**
     * Only removed entities are invulnerable here, while the game also checks the invulnerable
     * flag, fire immunity and fall immunity.
     */
    public boolean isInvulnerableTo(DamageSource source) { return isRemoved(); }
    /**
     * Scales the current motion at once, while the game stores the factor for the next move and
     * resets fall distance.
     */
    public void makeStuckInBlock(BlockState state, Vec3 factor) { setDeltaMovement(getDeltaMovement().multiply(factor)); }
    /**
     * Always uses the NEUTRAL source and plays even for silent entities, while the game skips
     * silent ones and asks getSoundSource.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) { level.playSound(null, getX(), getY(), getZ(), sound, net.minecraft.sounds.SoundSource.NEUTRAL, volume, pitch); }
    public boolean isAttackable() { return true; }

    public void tick() { baseTick(); }
    public void baseTick() {
        xo = xOld = position.x; yo = yOld = position.y; zo = zOld = position.z;
        yRotO = yRot; xRotO = xRot;
        tickCount++;
        // Block contact is checked once per tick here, with no fire, water or portal handling,
        // while the game checks blocks inside the box from move.
        checkInsideBlocks();
    }
    protected void checkInsideBlocks() {
        AABB box = bb.deflate(1.0E-7);
        for (BlockPos pos : BlockPos.betweenClosed(Mth.floor(box.minX), Mth.floor(box.minY), Mth.floor(box.minZ), Mth.floor(box.maxX), Mth.floor(box.maxY), Mth.floor(box.maxZ))) {
            if (!level.hasChunkAt(pos)) continue;
            BlockState state = level.getBlockState(pos);
            if (!state.isAir()) state.entityInside(level, pos, this);
        }
    }
    public void move(MoverType type, Vec3 motion) {
        if (noPhysics) { setPos(position.add(motion)); return; }
        AABB box = bb;
        // Resolves Y, then X, then Z against block shapes only, with no step-up and no entity or
        // world border collision, while the game orders X and Z by which is larger.
        double dy = collide(box, motion.y, Direction.Axis.Y);
        box = box.move(0, dy, 0);
        double dx = collide(box, motion.x, Direction.Axis.X);
        box = box.move(dx, 0, 0);
        double dz = collide(box, motion.z, Direction.Axis.Z);
        horizontalCollision = dx != motion.x || dz != motion.z;
        verticalCollision = dy != motion.y;
        onGround = verticalCollision && motion.y < 0;
        setPos(position.add(dx, dy, dz));
        // Only vertical speed is zeroed here, while the game also zeroes a blocked horizontal axis
        // and lets the block landed on adjust the motion.
        if (verticalCollision) setDeltaMovement(deltaMovement.x, 0, deltaMovement.z);
    }
    private double collide(AABB box, double delta, Direction.Axis axis) {
        if (delta == 0) return 0;
        AABB swept = box.expandTowards(axis == Direction.Axis.X ? delta : 0, axis == Direction.Axis.Y ? delta : 0, axis == Direction.Axis.Z ? delta : 0);
        for (BlockPos pos : BlockPos.betweenClosed(Mth.floor(swept.minX), Mth.floor(swept.minY) - 1, Mth.floor(swept.minZ), Mth.floor(swept.maxX), Mth.floor(swept.maxY), Mth.floor(swept.maxZ))) {
            for (AABB part : level.getBlockState(pos).getCollisionShape(level, pos, net.minecraft.world.phys.shapes.CollisionContext.of(this)).toAabbs()) {
                AABB solid = part.move(pos);
                boolean overlaps = true;
                for (Direction.Axis other : Direction.Axis.values()) if (other != axis && !(solid.min(other) < box.max(other) - 1.0E-7 && solid.max(other) > box.min(other) + 1.0E-7)) overlaps = false;
                if (!overlaps) continue;
                if (delta > 0 && solid.min(axis) >= box.max(axis) - 1.0E-7) delta = Math.min(delta, solid.min(axis) - box.max(axis));
                else if (delta < 0 && solid.max(axis) <= box.min(axis) + 1.0E-7) delta = Math.max(delta, solid.max(axis) - box.min(axis));
            }
        }
        return delta;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Writes X, Y, Z, Yaw and Pitch keys instead of the game's Pos and Rotation lists, so
        // these saves are not in the game's format.
        tag.putDouble("X", getX());
        tag.putDouble("Y", getY());
        tag.putDouble("Z", getZ());
        tag.putFloat("Yaw", yRot);
        tag.putFloat("Pitch", xRot);
        tag.putUUID("UUID", uuid);
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }
    public void load(CompoundTag tag) {
        setPos(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        yRot = tag.getFloat("Yaw");
        xRot = tag.getFloat("Pitch");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData").copy();
        readAdditionalSaveData(tag);
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION;
    }
}
