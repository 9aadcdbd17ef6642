/*
 * Runs a timed bottle smash against an exposed block edge. begin checks the clicked spot and
 * stores its start tick, block, face and exact hit point in the stack's data under KEY. tick runs
 * server-side for the holder: it waits for the impact window, checks the spot again and swaps one
 * bottle for a broken one. active, elapsed and target read the same record for client animation,
 * and busy lets event handlers block other actions while either hand holds a record. The record is
 * removed when the timeline ends or a check fails.
 */
package com.d3.horrorblocks.bottle;

import com.d3.horrorblocks.compat.StackData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Throw timing, target validation and inventory replacement for the melee action. */
public final class BottleBreakAction {

    /**
     * Key of the compound that holds the action: Start (game tick), Pos (packed block position),
     * Face (3D data value) and X, Y, Z (world hit point).
     */
    public static final String KEY = "BottleBreakAction";

    public static boolean active(final ItemStack stack) {
        return StackData.has(stack) && StackData.tag(stack).contains(KEY, Tag.TAG_COMPOUND);
    }

    /**
     * Returns ticks since the action began plus the render partial tick, or -1 with no action;
     * e.g. Start 100, game time 130 and partial 0.5 give 30.5.
     */
    public static double elapsed(final ItemStack stack, final Level level, final float partialTick) {
        return active(stack)
                ? level.getGameTime() - StackData.tag(stack).getCompound(KEY).getLong("Start") + partialTick
                : -1.0D;
    }

    /**
     * With no record the missing compound reads as empty and the result is the origin, so callers
     * check active first.
     */
    public static Vec3 target(final ItemStack stack) {
        final CompoundTag tag = StackData.tag(stack).getCompound(KEY);
        return new Vec3(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
    }

    public static boolean edge(final Level level, final BlockHitResult hit) {
        final BlockPos pos = hit.getBlockPos();
        final BlockState state = level.getBlockState(pos);
        // Only pickaxe-mineable blocks, planks and logs qualify. Glass-sounding blocks,
        // unbreakable ones (negative destroy speed) and hits on a face that isn't sturdy are
        // excluded.
        if ((!state.is(BlockTags.MINEABLE_WITH_PICKAXE)
                && !state.is(BlockTags.PLANKS)
                && !state.is(BlockTags.LOGS))
                || state.getSoundType() == SoundType.GLASS
                || state.getDestroySpeed(level, pos) < 0.0F
                || !state.isFaceSturdy(level, pos, hit.getDirection())) {
            return false;
        }
        final VoxelShape shape = state.getCollisionShape(level, pos);
        if (shape.isEmpty()) {
            return false;
        }
        final AABB bounds = shape.bounds();
        // Converts the hit point to block-local coordinates so it can be compared with the
        // collision bounds.
        final Vec3 local = hit.getLocation().subtract(pos.getX(), pos.getY(), pos.getZ());
        for (final Direction direction : Direction.values()) {
            // Only the four sides around the struck face can form an edge, so the struck face's
            // own axis is skipped.
            if (direction.getAxis() == hit.getDirection().getAxis()) {
                continue;
            }
            final double impact = direction.getAxis().choose(local.x, local.y, local.z);
            final double minimum = direction.getAxis().choose(bounds.minX, bounds.minY, bounds.minZ);
            final double maximum = direction.getAxis().choose(bounds.maxX, bounds.maxY, bounds.maxZ);
            // A hit counts as near a side when it lies within EDGE (3/16) inside the bounds, with
            // 0.001 slack outside; e.g. a top-face hit at local x 0.1 with minX 0 is near the west
            // side, since 0.1 <= 0.1875.
            boolean nearBoundary = direction.getAxisDirection() == Direction.AxisDirection.NEGATIVE
                    ? BottleBreakRules.nearLow(impact, minimum)
                    : BottleBreakRules.nearHigh(impact, maximum);
            if (nearBoundary) {
                final BlockPos neighbor = pos.relative(direction);
                // A side is an exposed edge only when the neighbour there does not present a
                // sturdy face back, so a hit beside a solid block fails for that side.
                if (!level.getBlockState(neighbor).isFaceSturdy(level, neighbor, direction.getOpposite())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Makes the same checks begin uses, with no side effects.
     */
    public static boolean canBegin(final Level level, final Player player, final InteractionHand hand, final BlockHitResult hit) {
        final ItemStack stack = player.getItemInHand(hand);
        return !player.isSpectator()
                && player.mayBuild()
                && stack.is(BottleFeature.ITEM.get())
                && !player.getCooldowns().isOnCooldown(stack.getItem())
                && level.mayInteract(player, hit.getBlockPos())
                && edge(level, hit);
    }

    public static boolean begin(final Level level, final Player player, final InteractionHand hand, final BlockHitResult hit) {
        final ItemStack stack = player.getItemInHand(hand);
        if (player.isSpectator() || !player.mayBuild() || !stack.is(BottleFeature.ITEM.get())) {
            return false;
        }
        // A running action is reported as handled without being restarted, so repeated clicks
        // during the swing are consumed and Start is not reset.
        if (active(stack)) {
            return true;
        }
        if (!canBegin(level, player, hand, hit)) {
            return false;
        }

        // The record is written only after every check passes; elapsed counts from the Start tick
        // stored here.
        final CompoundTag tag = new CompoundTag();
        tag.putLong("Start", level.getGameTime());
        tag.putLong("Pos", hit.getBlockPos().asLong());
        tag.putInt("Face", hit.getDirection().get3DDataValue());
        tag.putDouble("X", hit.getLocation().x);
        tag.putDouble("Y", hit.getLocation().y);
        tag.putDouble("Z", hit.getLocation().z);
        StackData.tag(stack).put(KEY, tag);
        player.getInventory().setChanged();
        return true;
    }

    /**
     * Runs server-side only. A stack held by anything other than a player loses its record.
     */
    public static void tick(final ItemStack stack, final Level level, final Entity entity) {
        if (level.isClientSide || !active(stack)) {
            return;
        }
        if (!(entity instanceof final Player player)) {
            StackData.tag(stack).remove(KEY);
            return;
        }

        // Hands are matched by identity, so a stack that is no longer the exact held instance is
        // treated as let go and cleared.
        final boolean mainHand = player.getMainHandItem() == stack;
        final boolean offHand = player.getOffhandItem() == stack;
        final long age = (long) elapsed(stack, level, 0.0F);
        // Drops the record at END (39) ticks, or when the holder dies, becomes a spectator or no
        // longer holds the stack.
        if (!mainHand && !offHand
                || !player.isAlive()
                || player.isSpectator()
                || age < 0
                || age >= BottleBreakRules.END) {
            clear(stack, player);
            return;
        }
        // Other items that carry the record, such as the broken bottle that receives a copy, get
        // only the expiry checks above.
        if (!stack.is(BottleFeature.ITEM.get())) {
            return;
        }
        // impact is true from IMPACT (29) until END, so the first server tick at or past 29
        // smashes. The record is removed below, so this happens once per action.
        if (!BottleBreakRules.impact(age)) {
            return;
        }

        final CompoundTag action = StackData.tag(stack).getCompound(KEY);
        final BlockPos pos = BlockPos.of(action.getLong("Pos"));
        final Direction face = Direction.from3DDataValue(action.getInt("Face"));
        final Vec3 target = target(stack);
        final BlockHitResult current = new BlockHitResult(target, face, pos, false);

        // Checks the stored spot again at impact: chunk loaded, eye within 6 blocks (36 is 6
        // squared), interaction allowed and edge still exposed. Otherwise the action is cancelled
        // and the bottle stays whole.
        if (!level.hasChunkAt(pos)
                || player.getEyePosition().distanceToSqr(target) > 36.0D
                || !level.mayInteract(player, pos)
                || !edge(level, current)) {
            clear(stack, player);
            return;
        }

        // The broken bottle gets a copy of the record so the client animation keeps running after
        // the swap, and it keeps any custom name.
        final ItemStack broken = new ItemStack(BottleFeature.BROKEN.get());
        StackData.tag(broken).put(KEY, action.copy());
        if (stack.has(DataComponents.CUSTOM_NAME)) {
            broken.set(DataComponents.CUSTOM_NAME, stack.getHoverName());
        }

        // The record is removed before copying, so leftover bottles are plain. E.g. a stack of 3
        // shrinks to 2, the hand gets the broken bottle, and the 2 go to the inventory or are
        // dropped if it is full. A single bottle leaves rest empty.
        StackData.tag(stack).remove(KEY);
        stack.shrink(1);
        final ItemStack rest = stack.copy();
        player.setItemInHand(mainHand ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND, broken);
        if (!rest.isEmpty() && !player.addItem(rest)) {
            player.drop(rest, false);
        }
        player.getInventory().setChanged();

        // A null player lets every nearby player hear the sound, including the one acting.
        level.playSound(null, target.x, target.y, target.z, SoundEvents.GLASS_BREAK,
                SoundSource.PLAYERS, 0.9F, 1.05F);
        // Sends 18 intact-bottle item particles from the hit point with spread 0.07 and speed
        // 0.08.
        if (level instanceof final ServerLevel server) {
            server.sendParticles(new ItemParticleOption(ParticleTypes.ITEM,
                    new ItemStack(BottleFeature.ITEM.get())), target.x, target.y, target.z, 18,
                    0.07D, 0.07D, 0.07D, 0.08D);
        }
    }

    private static void clear(final ItemStack stack, final Player player) {
        StackData.tag(stack).remove(KEY);
        player.getInventory().setChanged();
    }

    /**
     * True while either hand holds a stack with a record, whatever the item.
     */
    public static boolean busy(final Player player) {
        return active(player.getMainHandItem()) || active(player.getOffhandItem());
    }
}
