/*
 * Runs the server-side disposal of a fully smoked cigar as a timed sequence whose whole state
 * lives in a "CigarDisposal" compound on the stack's data. begin records the start game time and a
 * contact point. tick, called with the stack every tick, compares the elapsed ticks against the
 * CigarThrowRig thresholds to put the cigar out, spawn a DiscardedCigarEntity and finally shrink
 * the stack, and it cancels if the player stops carrying it. The view-basis helpers convert
 * between world positions and a hand-mirrored first-person frame, so frame and viewContact can
 * drive the animation from the stored target.
 */
package com.d3.horrorblocks.cigar;

import com.d3.horrorblocks.compat.StackData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Vector3f;

/** Puts out and discards a fully smoked held cigar. */
public final class CigarDisposal {
	/**
	 * Key of the compound holding Start, Body, Pos, X/Y/Z, Face and the Out and Thrown flags; its
	 * presence alone is what active tests.
	 */
	public static final String KEY = "CigarDisposal";
	/**
	 * While this is false, begin never searches for a block and every disposal is a body disposal.
	 */
	public static final boolean BLOCK_EXTINGUISH_ENABLED = false;

	public static boolean active(ItemStack stack) { return StackData.has(stack) && StackData.tag(stack).contains(KEY, Tag.TAG_COMPOUND); }
	public static boolean isExtinguished(ItemStack stack) { return StackData.has(stack) && StackData.tag(stack).getBoolean("CigarExtinguished"); }
	/**
	 * Ticks since Start plus the partial tick, or -1 when inactive; for example Start 100, game
	 * time 130 and partial 0.5 give 30.5.
	 */
	public static double elapsed(ItemStack stack, Level level, float partial) { return active(stack) ? level.getGameTime() - StackData.tag(stack).getCompound(KEY).getLong("Start") + partial : -1; }
	public static Vec3 target(ItemStack stack) { CompoundTag tag = StackData.tag(stack).getCompound(KEY); return new Vec3(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z")); }

	/**
	 * Returns true when a disposal is already running or has just been started, and false for
	 * spectators or a cigar below CigarPuffs.MAX puffs. In body mode the contact is the body rig's
	 * contact pose, offset along its local x and converted to world space; in surface mode it is
	 * the hit point on the chosen face.
	 */
	public static boolean begin(ItemStack stack, Player player) {
		if (active(stack)) return true;
		if (player.isSpectator() || CigarItem.puffs(stack) < CigarPuffs.MAX) return false;
		Level level = player.level();
		BlockHitResult surface = BLOCK_EXTINGUISH_ENABLED ? findSurface(player, stack) : null;
		boolean body = surface == null;
		CompoundTag tag = new CompoundTag();
		tag.putLong("Start", level.getGameTime());
		tag.putBoolean("Body", body);
		Vec3 contact = body ? world(player, stack, CigarBodyRig.raw(CigarThrowRig.CONTACT).transformPosition(new Vector3f(-0.9015625F, 0, 0))) : surface.getLocation();
		// Pos is the block containing the contact in body mode and the hit block otherwise; tick
		// re-reads it to check that the surface still exists.
		tag.putLong("Pos", body ? BlockPos.containing(contact).asLong() : surface.getBlockPos().asLong());
		tag.putDouble("X", contact.x); tag.putDouble("Y", contact.y); tag.putDouble("Z", contact.z);
		// Face is always UP, which matches findSurface considering only top faces; tick uses it to
		// push the spawned cigar out of a block.
		tag.putInt("Face", Direction.UP.get3DDataValue());
		// Drops Igniting and ends the current item use before the sequence starts, then flags the
		// inventory as modified.
		StackData.tag(stack).remove("Igniting"); StackData.tag(stack).put(KEY, tag); player.stopUsingItem(); player.getInventory().setChanged();
		return true;
	}

	/**
	 * Scans every loaded block with a collision shape in a box around the eye, three blocks out on
	 * each side and below but only two above, and returns the reachable top face with the lowest
	 * score, or null. The candidate on each collision box is the estimated hand position clamped
	 * into the box, with y raised to the box's top.
	 */
	public static BlockHitResult findSurface(Player player, ItemStack stack) {
		// The hand estimate sits 0.30 toward the holding side, 0.40 ahead of the eye and 0.30
		// below it.
		Level level = player.level(); Vec3 eye = player.getEyePosition(); Vec3 facing = viewBasis(player, stack)[2]; Vec3 hand = eye.add(right(player).scale(side(player, stack) * 0.30)).add(facing.scale(0.40)).add(0, -0.30, 0);
		BlockPos center = BlockPos.containing(eye); Vec3 shoulder = eye.add(right(player).scale(side(player, stack) * 0.3125)).add(0, -0.245, 0);
		// idleGrip is the rig's grip offset at frame 20 expressed in world axes; the reach test
		// below shifts each candidate by it before measuring from the shoulder.
		Vector3f grip = CigarThrowRig.raw(20).transformDirection(new Vector3f(1.5265625F, 0, 0)); Vec3[] basis = viewBasis(player, stack); Vec3 idleGrip = basis[0].scale(grip.x * side(player, stack)).add(basis[1].scale(grip.y)).add(basis[2].scale(-grip.z));
		BlockHitResult best = null; double bestScore = Double.MAX_VALUE;
		for (int dx = -3; dx <= 3; dx++) for (int dy = -3; dy <= 2; dy++) for (int dz = -3; dz <= 3; dz++) { BlockPos pos = center.offset(dx, dy, dz); if (!level.hasChunkAt(pos)) continue; VoxelShape shape = level.getBlockState(pos).getCollisionShape(level, pos); if (shape.isEmpty()) continue;
			for (AABB local : shape.toAabbs()) {
				double minX = pos.getX() + local.minX, minY = pos.getY() + local.minY, minZ = pos.getZ() + local.minZ, maxX = pos.getX() + local.maxX, maxY = pos.getY() + local.maxY, maxZ = pos.getZ() + local.maxZ;
				// Only UP passes, so a candidate keeps the hand's clamped x and z and takes the
				// box's top y.
				for (Direction face : Direction.values()) { if (face != Direction.UP) continue; double x = Mth.clamp(hand.x, minX, maxX), y = Mth.clamp(hand.y, minY, maxY), z = Mth.clamp(hand.z, minZ, maxZ); if (face.getAxis() == Direction.Axis.X) x = face.getStepX() < 0 ? minX : maxX; if (face.getAxis() == Direction.Axis.Y) y = face.getStepY() < 0 ? minY : maxY; if (face.getAxis() == Direction.Axis.Z) z = face.getStepZ() < 0 ? minZ : maxZ;
					// Rejects a point whose shifted grip is more than 0.85 from the shoulder, that
					// is not at least 0.5 below the eye, that is over 2.5 from the eye, or whose
					// face the hand is not above by more than 0.001.
					Vec3 point = new Vec3(x, y, z), normal = new Vec3(face.getStepX(), face.getStepY(), face.getStepZ()); if (point.add(idleGrip).distanceToSqr(shoulder) > 0.85 * 0.85 || point.y > eye.y - 0.5 || eye.distanceToSqr(point) > 2.5 * 2.5 || hand.subtract(point).dot(normal) <= 0.001) continue;
					// The score is the squared hand distance plus a quarter of how far the point
					// lies behind the eye along facing; a point 0.3 straight below a hand that is
					// in front of the player scores 0.09.
					double score = hand.distanceToSqr(point) + Math.max(0, -point.subtract(eye).dot(facing)) * 0.25; if (score >= bestScore) continue;
					// A ray from the eye to just above the face must hit nothing or only this
					// block, so faces hidden behind other blocks are skipped.
					BlockHitResult cover = level.clip(new ClipContext(eye, point.add(normal.scale(0.015)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player)); if (cover.getType() != HitResult.Type.MISS && !cover.getBlockPos().equals(pos)) continue;
					bestScore = score; best = new BlockHitResult(point, face, pos, false); } } }
		return best;
	}

	/**
	 * +1 for the right side and -1 for the left: the main arm's side, mirrored when this exact
	 * stack instance is the offhand item.
	 */
	public static double side(Player player, ItemStack stack) { double side = player.getMainArm() == HumanoidArm.RIGHT ? 1 : -1; return player.getOffhandItem() == stack ? -side : side; }

	/**
	 * Horizontal unit vector to the player's right, from yaw alone; yaw 0 gives (-1, 0, 0).
	 */
	private static Vec3 right(Player player) { float yaw = player.getYRot(); double radians = Math.toRadians(yaw); return new Vec3(-Math.cos(radians), 0, -Math.sin(radians)); }

	/** First-person cigar basis: +x right, +y up, -z forward. */
	private static Vec3[] viewBasis(Player player, ItemStack stack) {
		// Forward ignores pitch; yaw 0 gives (0, 0, 1).
		double radians = Math.toRadians(player.getYRot());
		Vec3 forward = new Vec3(-Math.sin(radians), 0, Math.cos(radians));
		return new Vec3[] { right(player), new Vec3(0, 1, 0), forward };
	}

	/**
	 * The stored target relative to the eye, expressed in the mirrored view basis; this is the
	 * inverse of world.
	 */
	public static Vector3f viewContact(Player player, ItemStack stack) {
		Vec3 relative = target(stack).subtract(player.getEyePosition());
		Vec3[] basis = viewBasis(player, stack);
		return new Vector3f((float) (relative.dot(basis[0]) * side(player, stack)), (float) relative.dot(basis[1]), (float) -relative.dot(basis[2]));
	}

	/**
	 * Maps a view-space point to world space: x flips for the left side, and z is negated so
	 * negative z lies ahead of the eye.
	 */
	private static Vec3 world(Player player, ItemStack stack, Vector3f local) {
		Vec3[] basis = viewBasis(player, stack);
		return player.getEyePosition().add(basis[0].scale(local.x * side(player, stack))).add(basis[1].scale(local.y)).add(basis[2].scale(-local.z));
	}

	public static boolean body(ItemStack stack) { return active(stack) && StackData.tag(stack).getCompound(KEY).getBoolean("Body"); }

	public static CigarThrowRig.Frame frame(Player player, ItemStack stack, double timeline) { return frame(player, stack, timeline, player.getEyePosition(), player.getYRot()); }

	/**
	 * Body disposals use the fixed body rig. Otherwise the target is projected into view space
	 * with the given eye and yaw, which gives the same result as viewContact without reading the
	 * player's current pose.
	 */
	public static CigarThrowRig.Frame frame(Player player, ItemStack stack, double timeline, Vec3 eye, float yaw) {
		if (body(stack)) return CigarBodyRig.frame(timeline);
		double radians = Math.toRadians(yaw); Vec3 relative = target(stack).subtract(eye);
		Vector3f contact = new Vector3f((float) ((-Math.cos(radians) * relative.x - Math.sin(radians) * relative.z) * side(player, stack)), (float) relative.y, (float) (Math.sin(radians) * relative.x - Math.cos(radians) * relative.z));
		return CigarThrowRig.frame(timeline, contact);
	}
	/**
	 * Body mode recomputes the contact from the player's current pose on each call, while surface
	 * mode uses the stored point.
	 */
	private static Vec3 contactPoint(Player player, ItemStack stack) { return body(stack) ? world(player, stack, CigarBodyRig.raw(CigarThrowRig.CONTACT).transformPosition(new Vector3f(-0.9015625F, 0, 0))) : target(stack); }

	/**
	 * Returns false for non-players. On the server it returns true once a disposal is being
	 * handled, and active(stack) when none started; each timed step is guarded by a stored flag so
	 * it fires only once.
	 */
	public static boolean tick(ItemStack stack, Level level, Entity entity) {
		// Clients only report the state; all changes are made on the server.
		if (!(entity instanceof Player player)) return false; boolean carried = player.getMainHandItem() == stack || player.getOffhandItem() == stack; if (level.isClientSide) return active(stack);
		// An automatic start is tried only every 10 ticks, and only while the cigar is carried,
		// fully puffed and not in use.
		if (!active(stack)) { if (carried && CigarItem.puffs(stack) >= CigarPuffs.MAX && !player.isUsingItem() && player.tickCount % 10 == 0) begin(stack, player); return active(stack); }
		// A surface disposal is restarted from scratch, which turns it into a body disposal while
		// BLOCK_EXTINGUISH_ENABLED is false.
		if (!body(stack)) { StackData.tag(stack).remove(KEY); begin(stack, player); player.getInventory().setChanged(); }
		// Reaching the end of the timeline, or losing the stack after the cigar has been thrown,
		// uses up the stack.
		CompoundTag tag = StackData.tag(stack).getCompound(KEY); long age = (long) elapsed(stack, level, 0); if (age >= CigarThrowRig.END || (!carried && tag.getBoolean("Thrown"))) { consume(stack, player); return true; }
		// Otherwise losing the stack, spectating or dying cancels the disposal by removing the
		// compound; age is also -1 here if the restart above failed, so that case cancels too.
		if (!carried || player.isSpectator() || !player.isAlive() || age < 0) { StackData.tag(stack).remove(KEY); player.getInventory().setChanged(); return true; }
		// Surface mode only: from the contact tick onward, cancels if the block is unloaded or no
		// longer solid, or if the target is more than 5 blocks from the eye.
		BlockPos pos = BlockPos.of(tag.getLong("Pos")); if (!body(stack) && !tag.getBoolean("Out") && age >= CigarThrowRig.CONTACT && (!level.hasChunkAt(pos) || level.getBlockState(pos).getCollisionShape(level, pos).isEmpty() || target(stack).distanceToSqr(player.getEyePosition()) > 25)) { StackData.tag(stack).remove(KEY); player.getInventory().setChanged(); return true; }
		// Once at EXTINGUISH: sets Out, unlights the cigar, marks it extinguished, and plays a
		// sound and five smoke particles at the contact point.
		if (age >= CigarThrowRig.EXTINGUISH && !tag.getBoolean("Out")) { StackData.tag(stack).getCompound(KEY).putBoolean("Out", true); StackData.tag(stack).putBoolean("Lit", false); StackData.tag(stack).putBoolean("CigarExtinguished", true); player.getInventory().setChanged(); Vec3 sound = contactPoint(player, stack); level.playSound(null, sound.x, sound.y, sound.z, SoundEvents.CANDLE_EXTINGUISH, SoundSource.PLAYERS, 0.4F, 1.15F); if (level instanceof ServerLevel server) server.sendParticles(ParticleTypes.SMOKE, sound.x, sound.y, sound.z, 5, 0.015, 0.015, 0.015, 0.003); }
		// Once at RELEASE: spawns the discarded cigar where the rig places the item in that frame,
		// or 0.18 out from the contact along Face if that spot is inside a collision shape. The
		// cigar is pushed 0.23 toward the holding side, 0.025 along the look direction and 0.075
		// up.
		if (age >= CigarThrowRig.RELEASE && !tag.getBoolean("Thrown")) { StackData.tag(stack).getCompound(KEY).putBoolean("Thrown", true); player.getInventory().setChanged(); Vector3f local = frame(player, stack, CigarThrowRig.RELEASE).item.getTranslation(new Vector3f()); Vec3 origin = world(player, stack, local); if (!level.getBlockState(BlockPos.containing(origin)).getCollisionShape(level, BlockPos.containing(origin)).isEmpty()) { Direction face = Direction.from3DDataValue(tag.getInt("Face")); origin = contactPoint(player, stack).add(face.getStepX() * 0.18, face.getStepY() * 0.18, face.getStepZ() * 0.18); } DiscardedCigarEntity cigar = new DiscardedCigarEntity(CigarFeature.DISCARDED.get(), level); cigar.setPos(origin.x, origin.y, origin.z); cigar.setYRot(player.getYRot() + 30); cigar.setDeltaMovement(right(player).scale(side(player, stack) * 0.23).add(player.getLookAngle().scale(0.025)).add(0, 0.075, 0)); level.addFreshEntity(cigar); }
		return true;
	}

	/**
	 * Removes one item, ends item use and flags the inventory as modified.
	 */
	private static void consume(ItemStack stack, Player player) { stack.shrink(1); player.stopUsingItem(); player.getInventory().setChanged(); }
	/** Lit cigar stack used for rendering while the held item is hidden. */
	public static ItemStack visual() { ItemStack visual = new ItemStack(CigarFeature.CIGAR.get()); StackData.tag(visual).putBoolean("Lit", true); return visual; }
	/**
	 * True when either hand holds a stack with a disposal running.
	 */
	public static boolean busy(Player player) { return active(player.getMainHandItem()) || active(player.getOffhandItem()); }
}
