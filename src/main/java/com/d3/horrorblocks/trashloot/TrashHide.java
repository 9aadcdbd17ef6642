/*
 * Lets a server player hide inside a trash or large trash block. A sneaking right-click that
 * passes canEnter calls begin, which picks a free seat, checks head room and how far the lid can
 * open, then registers a State in the shared hidden map and teleports the player, crouched, onto
 * the seat. Each server player tick re-checks the session, lets a big-bin seat slide with the
 * player's movement, pins the player to the seat and may clear nearby mobs' targets. exit, reached
 * through requestExit, a failed check or a dimension change, ends the session and tries to place
 * the player on a safe spot outside. While concealed, the player is dropped as a target and gets
 * zero visibility; while hidden, melee and sting damage is cancelled. A recovery compound in
 * persistent data, rewritten by remember while hidden, survives logout so that login can either
 * restore the session or return the player to the saved exit point.
 */
package com.d3.horrorblocks.trashloot;

import com.d3.horrorblocks.largetrash.LargeTrashBlock;
import com.d3.horrorblocks.largetrash.LargeTrashGeometry;
import com.d3.horrorblocks.trash.TrashBlock;
import com.d3.horrorblocks.trash.TrashGeometry;
import com.d3.horrorblocks.trash.TrashLidLimit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "after_the_end_decorations")
public final class TrashHide {
    /**
     * Key of the compound in the player's persistent data that stores the recovery data between
     * logout and login.
     */
    private static final String RECOVERY = "AfterEndTrashExit";
    /**
     * Server-side sessions keyed by player UUID; a player is in a session exactly while an entry
     * exists.
     */
    private static final Map<UUID, State> hidden = new ConcurrentHashMap<>();

    private static final class State {
        final TrashHideUpdates updates = new TrashHideUpdates();
        final ServerLevel level;
        final TrashStorage storage;
        final BlockPos base;
        final Vec3 exit;
        Vec3 seat;
        final long start;
        final int side;
        final boolean big;
        final Direction facing;
        /**
         * Last movement input from move, clamped to [-1, 1] and recorded only for big bins;
         * motionAt holds the game time of that input.
         */
        float motion;
        long motionAt;
        /**
         * Countdown in ticks until tick resends the hiding state after a restore; 0 means nothing
         * is pending.
         */
        int resumeNotify;

        /**
         * For a fresh entry: the exit point is where the player stands now and the start is the
         * current game time.
         */
        State(ServerPlayer player, TrashStorage storage, int side, Vec3 seat) {
            this(player, storage, side, seat, player.position(), player.serverLevel().getGameTime());
        }

        /**
         * The block at the storage must be one of the two trash blocks, because FACING is read
         * from whichever of them it is; every caller shown checks this first.
         */
        State(ServerPlayer player, TrashStorage storage, int side, Vec3 seat, Vec3 exit, long start) {
            this.level = player.serverLevel();
            this.storage = storage;
            this.base = storage.getBlockPos();
            this.exit = exit;
            this.seat = seat;
            this.start = start;
            this.side = side;
            BlockState state = storage.getBlockState();
            this.big = state.getBlock() instanceof LargeTrashBlock;
            this.facing = state.getValue(
                    big ? LargeTrashBlock.FACING : TrashBlock.FACING);
        }
    }

    /**
     * Looks only at the server map, unlike hidden, which also has client and block-entity
     * fallbacks.
     */
    public static boolean sessionActive(Player player) {
        return player.getUUID() != null && hidden.containsKey(player.getUUID());
    }

    public static boolean hidden(Player player) {
        if (player == null) {
            return false;
        }
        // On the client, once AfterEndHideKnown is set, the AfterEndHideActive flag gives the
        // answer directly.
        if (player.level().isClientSide && player.getPersistentData().getBoolean("AfterEndHideKnown")) {
            return player.getPersistentData().getBoolean("AfterEndHideActive");
        }
        if (hidden.containsKey(player.getUUID())) {
            return true;
        }
        // Fallback: the player's block must be a trash block whose anchor storage lists the
        // player's entity id as an occupant.
        BlockState block = player.level().getBlockState(player.blockPosition());
        return (block.getBlock() instanceof TrashBlock || block.getBlock() instanceof LargeTrashBlock)
                && player.level().getBlockEntity(
                TrashLoot.anchor(player.blockPosition(), block)) instanceof TrashStorage storage
                && storage.hasOccupant(player.getId());
    }

    /**
     * Ignored outside a big-bin session and for NaN or infinite input; anything else is clamped,
     * so 2.5 is stored as 1.
     */
    public static void move(ServerPlayer player, float amount) {
        State session = hidden.get(player.getUUID());
        if (session != null && session.big && Float.isFinite(amount)) {
            session.motion = Math.max(-1, Math.min(1, amount));
            session.motionAt = player.level().getGameTime();
        }
    }

    /**
     * Returns -1 when the block is not a trash block, or when the player is off the ground, riding
     * or spectating.
     */
    public static int side(Level level, BlockPos pos, Player player) {
        BlockState state = level.getBlockState(pos);
        boolean big = state.getBlock() instanceof LargeTrashBlock;
        if (!big && !(state.getBlock() instanceof TrashBlock)) {
            return -1;
        }
        if (!player.onGround() || player.isPassenger() || player.isSpectator()) {
            return -1;
        }
        Direction facing = state.getValue(big ? LargeTrashBlock.FACING : TrashBlock.FACING);
        // The outer box {1,0,1,15 or 31,21,15} is wider for the big bin; entry chooses the side
        // from the player's position against it. canEnter treats any negative result as not
        // enterable.
        return TrashHideGeometry.entry(LargeTrashBlock.bounds(pos, facing, new double[]{1, 0, 1, big ? 31 : 15, 21, 15}),
                player.getX(), player.getY(), player.getZ(), pos.getY(), TrashBlock.turn(facing.getOpposite()));
    }

    /**
     * Every condition must hold: not already hidden, a storage with no loot and with hide space,
     * FILL at 0, and a valid entry side.
     */
    public static boolean canEnter(Level level, BlockPos pos, Player player) {
        return !hidden(player) && level.getBlockEntity(pos) instanceof TrashStorage storage && !storage.hasLoot()
                && storage.hasHideSpace()
                && storage.getBlockState()
                .getValue(storage.getBlockState().getBlock() instanceof TrashBlock
                        ? TrashBlock.FILL : LargeTrashBlock.FILL) == 0
                && side(level, pos, player) >= 0;
    }

    /**
     * Returns false with nothing changed if any check fails; state changes only start after the
     * lid check passes.
     */
    public static boolean begin(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.serverLevel();
        if (!canEnter(level, pos, player)) {
            return false;
        }
        TrashStorage storage = (TrashStorage) level.getBlockEntity(pos);
        int side = side(level, pos, player);
        BlockState state = storage.getBlockState();
        boolean big = state.getBlock() instanceof LargeTrashBlock;
        Direction facing = state.getValue(big ? LargeTrashBlock.FACING : TrashBlock.FACING);
        // The inner box sits two units inside the outer box on each horizontal edge; entries 0 and
        // 3 are used as the X limits, entries 2 and 5 as the Z limits.
        double[] bounds = LargeTrashBlock.bounds(pos, facing, new double[]{3, 2, 3, big ? 29 : 13, 21, 13});
        // The seat's X and Z come from the player's own position, passed with the inner box limits
        // to TrashHideGeometry.seat; Y sits 0.126 above the base block.
        Vec3 seat = new Vec3(TrashHideGeometry.seat(player.getX(), bounds[0], bounds[3]), pos.getY() + 0.126,
                TrashHideGeometry.seat(player.getZ(), bounds[2], bounds[5]));
        // A big bin holds several players along its width. along is true when that width runs
        // along X. The range is shrunk by 0.3 on each side (half a player's width), and freeSeat
        // looks for a free value near the requested one. The entering player is not yet in the
        // map, so taken holds only other occupants. NaN means there is no room.
        if (big) {
            boolean along = LargeTrashBlock.width(facing).getStepX() != 0;
            double[] taken = hidden.entrySet().stream().filter(item -> item.getValue().storage == storage)
                    .mapToDouble(item -> along ? item.getValue().seat.x : item.getValue().seat.z).toArray();
            double value = TrashHideGeometry.freeSeat(along ? seat.x : seat.z,
                    (along ? bounds[0] : bounds[2]) + 0.3, (along ? bounds[3] : bounds[5]) - 0.3, taken);
            if (Double.isNaN(value)) {
                return false;
            }
            seat = along ? new Vec3(value, seat.y, seat.z) : new Vec3(seat.x, seat.y, value);
        }
        // A 0.6-wide crouched body box from 1.32 to 2.05 above the base. Any block collision shape
        // that overlaps it refuses entry. Blocks whose anchor is this same bin are skipped,
        // because their own shapes would always overlap.
        AABB body = new AABB(seat.x - 0.3, pos.getY() + 1.32, seat.z - 0.3, seat.x + 0.3, pos.getY() + 2.05,
                seat.z + 0.3);
        for (BlockPos other : BlockPos.betweenClosed(BlockPos.containing(body.minX, body.minY, body.minZ),
                BlockPos.containing(body.maxX, body.maxY, body.maxZ))) {
            BlockState block = level.getBlockState(other);
            if ((block.getBlock() instanceof TrashBlock || block.getBlock() instanceof LargeTrashBlock)
                    && TrashLoot.anchor(other, block).equals(pos)) {
                continue;
            }
            for (AABB local : block.getCollisionShape(level, other).toAabbs()) {
                if (local.move(other).intersects(body)) {
                    return false;
                }
            }
        }
        // Only blocks belonging to this bin are treated as part of it when measuring how far the
        // lid can open.
        float limit = TrashLidLimit.maximum(level, pos, TrashBlock.turn(facing),
                big ? LargeTrashGeometry.BOXES : TrashGeometry.BOXES, other -> {
            BlockState block = level.getBlockState(other);
            return (block.getBlock() instanceof TrashBlock || block.getBlock() instanceof LargeTrashBlock)
                    && TrashLoot.anchor(other, block).equals(pos);
        });
        // A limit of 0.4 gives 65 and passes; 0.35 gives 56.875 and is refused, so the cutoff is a
        // limit of about 0.369.
        if (limit * 162.5F < 60) {
            return false;
        }
        State session = new State(player, storage, side, seat);
        // Taken before the teleport, so the client sync carries the eye position from before
        // entry.
        Vec3 eye = player.getEyePosition();
        boolean open = TrashLoot.isOpen(state);
        // If someone is already hiding here, the new occupant shares the current lid value;
        // otherwise an open bin starts at the limit and a closed one at 0.
        float value = storage.isHiding() ? storage.hideLid(0) : open ? limit : 0;
        hidden.put(player.getUUID(), session);
        TrashLoot.cancel(player);
        TrashLootNetwork.stop(player);
        remember(player, session);
        TrashLoot.open(level, pos, true);
        storage.joinHiding(player.getId(), session.start, value);
        storage.pose(player.getId(), side, player.getYRot());
        player.setForcedPose(Pose.CROUCHING);
        player.setPose(Pose.CROUCHING);
        player.refreshDimensions();
        player.setDeltaMovement(Vec3.ZERO);
        player.fallDistance = 0;
        // connection.teleport also moves the player on the client, which setPos alone would not
        // do.
        player.connection.teleport(seat.x, seat.y, seat.z, player.getYRot(), player.getXRot());
        TrashLootNetwork.hide(player, pos, side, session.start, eye, seat, true);
        return true;
    }

    /**
     * HIGH priority lets this run before ordinary handlers. It reacts only to a sneaking
     * right-click on a trash block, and anchor maps the clicked part to the storage position.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void interact(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        BlockState state = event.getLevel().getBlockState(event.getPos());
        if (!(state.getBlock() instanceof TrashBlock
                || state.getBlock() instanceof LargeTrashBlock) || !player.isShiftKeyDown()) {
            return;
        }
        BlockPos pos = TrashLoot.anchor(event.getPos(), state);
        if (!canEnter(event.getLevel(), pos, player)) {
            return;
        }
        // Cancelled on both sides once canEnter passes, so the block's normal use does not run;
        // only the server actually starts hiding.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (player instanceof ServerPlayer server) {
            begin(server, pos);
        }
    }

    /**
     * A standing 0.6 by 1.8 box at the given feet position must fit without collision, and its
     * block must lie inside the world border.
     */
    private static boolean safe(ServerPlayer player, Vec3 position) {
        return player.serverLevel().getWorldBorder().isWithinBounds(BlockPos.containing(position))
                && player.serverLevel().noCollision(player, new AABB(position.x - 0.3, position.y, position.z - 0.3,
                position.x + 0.3, position.y + 1.8, position.z + 0.3));
    }

    /**
     * force leaves even when no safe spot is found; sync sends the client a hide packet with
     * false. Returns false only when there is no session, or when an unforced exit finds no spot.
     */
    public static boolean exit(ServerPlayer player, boolean force, boolean sync) {
        State session = hidden.get(player.getUUID());
        if (session == null) {
            return false;
        }
        Vec3 destination = null;
        // Only look for an exit spot while the player is still near the seat.
        if (player.level() == session.level && player.position().distanceToSqr(session.seat) <= 16) {
            // Candidates are tried in order: the original entry point, points 0.35 outside three
            // of the four outer box faces, and, if the storage has been replaced or removed, the
            // seat column at base height. The first safe one wins.
            List<Vec3> locations = new ArrayList<>();
            locations.add(session.exit);
            double[] bounds = LargeTrashBlock.bounds(session.base, session.facing,
                    new double[]{1, 0, 1, session.big ? 31 : 15, 21, 15});
            int turn = TrashBlock.turn(session.facing.getOpposite());
            // The face whose index equals turn is left out: index 0 is the +Z face, 1 the -X face,
            // 2 the -Z face and 3 the +X face.
            if (turn != 0) {
                locations.add(new Vec3((bounds[0] + bounds[3]) / 2, session.base.getY(), bounds[5] + 0.35));
            }
            if (turn != 1) {
                locations.add(new Vec3(bounds[0] - 0.35, session.base.getY(), (bounds[2] + bounds[5]) / 2));
            }
            if (turn != 2) {
                locations.add(new Vec3((bounds[0] + bounds[3]) / 2, session.base.getY(), bounds[2] - 0.35));
            }
            if (turn != 3) {
                locations.add(new Vec3(bounds[3] + 0.35, session.base.getY(), (bounds[2] + bounds[5]) / 2));
            }
            if (session.level.getBlockEntity(session.base) != session.storage) {
                locations.add(new Vec3(session.seat.x, session.base.getY(), session.seat.z));
            }
            for (Vec3 location : locations) {
                if (safe(player, location)) {
                    destination = location;
                    break;
                }
            }
            // Without force the player stays hidden and only sees a hint.
            if (destination == null && !force) {
                player.displayClientMessage(Component.translatable(
                        "hint.after_the_end_decorations.trash.no_exit"), true);
                return false;
            }
            // A forced exit with no safe spot falls back to the entry point without checking it.
            // When the player is more than 4 blocks from the seat or in another level, destination
            // stays null and no teleport happens.
            if (destination == null) {
                destination = session.exit;
            }
        }
        // The storage is told only while its chunk is loaded and the block entity is the same
        // object; comparing by identity catches a bin that was broken and replaced.
        if (session.level.hasChunkAt(session.base)
                && session.level.getBlockEntity(session.base) == session.storage) {
            session.storage.leaveHiding(player.getId());
            TrashLoot.open(session.level, session.base, true);
        }
        hidden.remove(player.getUUID());
        // Removing the recovery tag stops the next login from restoring this session.
        player.getPersistentData().remove(RECOVERY);
        player.setForcedPose(null);
        player.setPose(Pose.STANDING);
        player.refreshDimensions();
        player.setDeltaMovement(Vec3.ZERO);
        player.fallDistance = 0;
        if (destination != null) {
            // The player is turned to face opposite the side's yaw, and the pitch is reset to 0.
            float yaw = (float) (TrashHideGeometry.yaw(session.side) + 180);
            player.setYRot(yaw);
            player.setYHeadRot(yaw);
            player.setYBodyRot(yaw);
            player.connection.teleport(destination.x, destination.y, destination.z, yaw, 0);
        }
        if (sync) {
            TrashLootNetwork.hide(player, session.base, session.side, session.start, session.exit, session.seat,
                    false);
        }
        return true;
    }

    /**
     * Ignored until TrashHideData.TICKS game ticks have passed since the session started.
     */
    public static void togglePeek(ServerPlayer player) {
        State session = hidden.get(player.getUUID());
        if (session != null && player.level().getGameTime() - session.start >= TrashHideData.TICKS) {
            session.storage.setPeek(player.getId(), !session.storage.peeking(player.getId()));
        }
    }

    // Hidden inside a trash block and not peeking out.
    public static boolean concealed(Player player) {
        if (!hidden(player)) {
            return false;
        }
        BlockState state = player.level().getBlockState(player.blockPosition());
        if (!(state.getBlock() instanceof TrashBlock || state.getBlock() instanceof LargeTrashBlock)) {
            return false;
        }
        // A peek amount below 0.1 counts as not peeking; the block at the player's position must
        // still be a trash block.
        return player.level().getBlockEntity(TrashLoot.anchor(player.blockPosition(), state))
                instanceof TrashStorage storage && storage.peekAmount(player.getId(), 0) < 0.1;
    }

    @SubscribeEvent
    public static void target(LivingChangeTargetEvent event) {
        if (event.getNewAboutToBeSetTarget() instanceof Player player && concealed(player)) {
            // Replacing the new target with null stops the mob from picking the concealed player.
            event.setNewAboutToBeSetTarget(null);
        }
    }

    @SubscribeEvent
    public static void visibility(LivingEvent.LivingVisibilityEvent event) {
        if (event.getEntity() instanceof Player player && concealed(player)) {
            // Scaling visibility to zero removes the player from mob sight checks while concealed.
            event.modifyVisibility(0);
        }
    }

    /**
     * Like togglePeek, this is refused during the first TrashHideData.TICKS ticks; the exit is
     * unforced, so with no safe spot the player stays hidden.
     */
    public static void requestExit(ServerPlayer player) {
        State session = hidden.get(player.getUUID());
        if (session != null && player.level().getGameTime() - session.start >= TrashHideData.TICKS) {
            exit(player, false, true);
        }
    }

    /**
     * Runs after each server player tick, in this order: validate, slide the seat, save, resync,
     * pose, sweep mobs, pin the position.
     */
    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        State session = hidden.get(player.getUUID());
        if (session == null) {
            return;
        }
        // Any of these forces an exit: death, spectating, another level, more than 4 blocks from
        // the seat, an unloaded chunk, a replaced storage, loot inside, or a nonzero FILL.
        if (!player.isAlive() || player.isSpectator() || player.level() != session.level
                || player.position().distanceToSqr(session.seat) > 16 || !session.level.hasChunkAt(session.base)
                || session.level.getBlockEntity(session.base) != session.storage || session.storage.hasLoot()
                || session.storage.getBlockState()
                .getValue(session.big ? LargeTrashBlock.FILL : TrashBlock.FILL) != 0) {
            exit(player, true, true);
            return;
        }
        // After TICKS, a big-bin occupant can shift along the width by moving; the inner box
        // always uses the big width of 29.
        if (session.big && session.level.getGameTime() - session.start >= TrashHideData.TICKS) {
            boolean along = LargeTrashBlock.width(session.facing).getStepX() != 0;
            double[] bounds = LargeTrashBlock.bounds(session.base, session.facing,
                    new double[]{3, 2, 3, 29, 21, 13});
            double[] taken = hidden.entrySet().stream()
                    .filter(item -> !item.getKey().equals(player.getUUID())
                            && item.getValue().storage == session.storage)
                    .mapToDouble(item -> along ? item.getValue().seat.x : item.getValue().seat.z).toArray();
            double value = along ? session.seat.x : session.seat.z;
            // Each tick's step is capped at 0.12: with the seat at 10.0 and the player at 10.5 the
            // target is 10.12. slide then keeps the seat inside the shrunk range and clear of
            // other occupants' seats.
            double target = Math.max(value - 0.12, Math.min(value + 0.12, along ? player.getX() : player.getZ()));
            double slid = TrashHideGeometry.slide(value, target, (along ? bounds[0] : bounds[2]) + 0.3,
                    (along ? bounds[3] : bounds[5]) - 0.3, taken);
            session.seat = along ? new Vec3(slid, session.seat.y, session.seat.z)
                    : new Vec3(session.seat.x, session.seat.y, slid);
        }
        // Saving every tick keeps the seat in the recovery tag current; remember rewrites only the
        // fields that changed.
        remember(player, session);
        // The pre-decrement makes a value of 2 fire on the second tick: 2 becomes 1 with no
        // action, then 1 becomes 0, which sends the storage update packet and a hide sync.
        if (session.resumeNotify > 0 && --session.resumeNotify == 0) {
            player.connection.send(session.storage.getUpdatePacket());
            TrashLootNetwork.hide(player, session.base, session.side, session.start, player.getEyePosition(),
                    session.seat, true);
        }
        boolean concealed = concealed(player);
        // The pose is forced again every tick so it cannot revert.
        player.setForcedPose(Pose.CROUCHING);
        player.setPose(Pose.CROUCHING);
        if (session.updates.resize(concealed)) {
            player.refreshDimensions();
        }
        player.setDeltaMovement(Vec3.ZERO);
        player.fallDistance = 0;
        // When sweep says so, mobs within 48 blocks that target this player drop it in three
        // places: the target field, navigation, and the brain's ATTACK_TARGET memory, which
        // brain-driven mobs use instead of the field.
        if (session.updates.sweep(session.level.getGameTime(), concealed)) {
            for (Mob mob : session.level.getEntitiesOfClass(Mob.class,
                    player.getBoundingBox().inflate(48))) {
                if (mob.getTarget() == player) {
                    mob.setTarget(null);
                    mob.getNavigation().stop();
                    mob.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
                }
            }
        }
        // Drift over 0.2 blocks (squared 0.04) is corrected with a client teleport; smaller drift
        // over 0.0001 blocks is corrected on the server with setPos, without a packet.
        if (player.position().distanceToSqr(session.seat) > 0.04) {
            player.connection.teleport(session.seat.x, session.seat.y, session.seat.z, player.getYRot(),
                    player.getXRot());
        } else if (player.position().distanceToSqr(session.seat) > 0.00000001) {
            player.setPos(session.seat.x, session.seat.y, session.seat.z);
        }
    }

    // Hidden players take no melee or sting damage.
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void melee(LivingIncomingDamageEvent event) {
        // Uses hidden rather than concealed, so the protection also holds while peeking; all other
        // damage types still apply.
        if (!(event.getEntity() instanceof Player player) || !hidden(player)) {
            return;
        }
        DamageSource source = event.getSource();
        if (source.is(DamageTypes.MOB_ATTACK) || source.is(DamageTypes.MOB_ATTACK_NO_AGGRO)
                || source.is(DamageTypes.PLAYER_ATTACK) || source.is(DamageTypes.STING)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // The session is removed without calling exit, and the recovery tag is kept and refreshed
        // so that login can restore it.
        State session = hidden.remove(player.getUUID());
        if (session == null) {
            return;
        }
        remember(player, session);
        if (session.level.hasChunkAt(session.base) && session.level.getBlockEntity(session.base) == session.storage) {
            session.storage.leaveHiding(player.getId());
            // The lid closes only when no other occupant remains hiding.
            if (!session.storage.isHiding()) {
                TrashLoot.open(session.level, session.base, false);
            }
        }
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // If the player's level no longer matches the session's level, exit skips the spot
            // search and the teleport and only clears the hiding state.
            exit(player, true, true);
        }
    }

    private static void remember(ServerPlayer player, State session) {
        CompoundTag data = player.getPersistentData();
        // getCompound yields an empty tag when the key is missing, so the put at the end is what
        // actually stores it.
        CompoundTag exit = data.getCompound(RECOVERY);
        // Base, side, exit point and dimension are rewritten only when the version or base
        // differs, so repeated restores into the same bin keep the first exit point.
        if (exit.getInt("Version") != 1 || !exit.contains("Base")
                || exit.getLong("Base") != session.base.asLong()) {
            exit.putInt("Version", 1);
            exit.putLong("Base", session.base.asLong());
            exit.putInt("Side", session.side);
            exit.putDouble("X", session.exit.x);
            exit.putDouble("Y", session.exit.y);
            exit.putDouble("Z", session.exit.z);
            exit.putString("Dimension", session.level.dimension().location().toString());
        }
        // The seat coordinates are written only when they changed, which avoids rewriting the tag
        // every tick.
        if (!exit.contains("SeatX") || exit.getDouble("SeatX") != session.seat.x) {
            exit.putDouble("SeatX", session.seat.x);
        }
        if (!exit.contains("SeatZ") || exit.getDouble("SeatZ") != session.seat.z) {
            exit.putDouble("SeatZ", session.seat.z);
        }
        data.put(RECOVERY, exit);
    }

    /**
     * Rebuilds a session from the saved tag; any failed check returns false with nothing changed,
     * and login falls back to the exit point.
     */
    private static boolean restore(ServerPlayer player, CompoundTag exit) {
        if (!exit.contains("Base") || exit.getInt("Version") != 1
                || !exit.getString("Dimension").equals(player.level().dimension().location().toString())
                || !player.isAlive() || player.isSpectator()) {
            return false;
        }
        ServerLevel level = player.serverLevel();
        BlockPos pos = BlockPos.of(exit.getLong("Base"));
        if (pos.getY() < level.getMinBuildHeight() || pos.getY() >= level.getMaxBuildHeight()
                || !level.getWorldBorder().isWithinBounds(pos)) {
            return false;
        }
        // Loading the chunk first makes the block state and block entity reads below see the real
        // bin.
        level.getChunkAt(pos);
        BlockState state = level.getBlockState(pos);
        boolean big = state.getBlock() instanceof LargeTrashBlock;
        if (!big && !(state.getBlock() instanceof TrashBlock)
                || !(level.getBlockEntity(pos) instanceof TrashStorage storage) || storage.hasLoot()
                || !storage.hasHideSpace()
                || state.getValue(big ? LargeTrashBlock.FILL : TrashBlock.FILL) != 0) {
            return false;
        }
        // A missing Side reads as 0; anything outside 0 to 3 is rejected.
        int side = exit.getInt("Side");
        if (side < 0 || side > 3) {
            return false;
        }
        Vec3 destination = new Vec3(exit.getDouble("X"), exit.getDouble("Y"), exit.getDouble("Z"));
        // Missing seat keys read as 0.0, which is finite, and seat then clamps them into the inner
        // box.
        double seatX = exit.getDouble("SeatX");
        double seatZ = exit.getDouble("SeatZ");
        if (!Double.isFinite(seatX) || !Double.isFinite(seatZ) || !Double.isFinite(destination.x)
                || !Double.isFinite(destination.y) || !Double.isFinite(destination.z)) {
            return false;
        }
        Direction facing = state.getValue(big ? LargeTrashBlock.FACING : TrashBlock.FACING);
        double[] bounds = LargeTrashBlock.bounds(pos, facing, new double[]{3, 2, 3, big ? 29 : 13, 21, 13});
        Vec3 seat = new Vec3(TrashHideGeometry.seat(seatX, bounds[0], bounds[3]), pos.getY() + 0.126,
                TrashHideGeometry.seat(seatZ, bounds[2], bounds[5]));
        if (big) {
            boolean along = LargeTrashBlock.width(facing).getStepX() != 0;
            double[] taken = hidden.values().stream().filter(item -> item.storage == storage)
                    .mapToDouble(item -> along ? item.seat.x : item.seat.z).toArray();
            // With no other occupants the clamped saved value is used as is; otherwise freeSeat
            // resolves overlap the same way begin does.
            double value = taken.length == 0 ? along ? seat.x : seat.z
                    : TrashHideGeometry.freeSeat(along ? seat.x : seat.z, (along ? bounds[0] : bounds[2]) + 0.3,
                            (along ? bounds[3] : bounds[5]) - 0.3, taken);
            if (Double.isNaN(value)) {
                return false;
            }
            seat = along ? new Vec3(value, seat.y, seat.z) : new Vec3(seat.x, seat.y, value);
        }
        // The start is backdated by TICKS + 1, so peeking, requestExit and seat sliding are
        // allowed at once, unlike on a fresh entry; the saved exit point becomes the session's
        // exit.
        State session = new State(player, storage, side, seat, destination, level.getGameTime() - TrashHideData.TICKS - 1);
        storage.resumeHiding(player.getId(), session.start, side, player.getYRot());
        hidden.put(player.getUUID(), session);
        // Makes tick resend the storage and hiding state on the second tick after login.
        session.resumeNotify = 2;
        TrashLoot.open(level, pos, true);
        player.setForcedPose(Pose.CROUCHING);
        player.setPose(Pose.CROUCHING);
        player.refreshDimensions();
        player.setDeltaMovement(Vec3.ZERO);
        player.fallDistance = 0;
        player.connection.teleport(seat.x, seat.y, seat.z, player.getYRot(), player.getXRot());
        remember(player, session);
        return true;
    }

    /**
     * Restore is tried first. Otherwise, in the same dimension, the player is moved to the saved
     * exit point if it is finite and safe. In every case that is not restored, the forced pose is
     * cleared and the tag removed, so recovery is attempted only once.
     */
    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !player.getPersistentData().contains(RECOVERY)) {
            return;
        }
        CompoundTag exit = player.getPersistentData().getCompound(RECOVERY);
        if (restore(player, exit)) {
            return;
        }
        if (exit.getString("Dimension").equals(player.level().dimension().location().toString())) {
            Vec3 destination = new Vec3(exit.getDouble("X"), exit.getDouble("Y"), exit.getDouble("Z"));
            if (Double.isFinite(destination.x) && Double.isFinite(destination.y)
                    && Double.isFinite(destination.z)
                    && safe(player, destination)) {
                player.connection.teleport(destination.x, destination.y, destination.z,
                        player.getYRot(), player.getXRot());
            }
        }
        player.setForcedPose(null);
        player.getPersistentData().remove(RECOVERY);
    }
}
