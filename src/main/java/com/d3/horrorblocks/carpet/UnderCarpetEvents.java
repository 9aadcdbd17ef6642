/*
 * Handles placing, mining and removing carpets that are stored in UnderCarpetData as block ids at
 * positions inside other blocks' spaces. A right click with a carpet item on a top face records
 * the carpet in the space above, replacing and returning any carpet already there. A left click
 * aimed at a stored carpet cancels normal breaking and starts a per-player entry in MINING. Each
 * player tick adds destroy progress to that entry, and the carpet is removed once the client
 * reports action 1 and progress has reached 1. Logout and server stop clear entries, chunk
 * watching sends snapshots, and every level tick calls cleanSlice.
 */
package com.d3.horrorblocks.carpet;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "after_the_end_decorations")
public final class UnderCarpetEvents {
    /**
     * One mining attempt: the level, position and carpet id captured at start, which valid()
     * compares against on every tick.
     */
    private static final class Mining {
        final ServerLevel level;
        final BlockPos pos;
        final String id;
        /**
         * Sum of per-tick destroy progress; removal needs it to be at least 1.
         */
        float progress;
        /**
         * Set only by action 1, so removal waits for whichever of the client's finish report and
         * the server's progress comes last.
         */
        boolean finish;

        Mining(ServerLevel level, BlockPos pos, String id) {
            this.level = level;
            this.pos = pos;
            this.id = id;
        }
    }

    /**
     * At most one attempt per player UUID; starting again replaces the earlier entry.
     */
    private static final Map<UUID, Mining> MINING = new HashMap<>();

    // action: 0 = start mining, 1 = finish mining, 2 = abort mining
    public static void mine(Player player, int action) {
        // Client-side levels and spectators are ignored, and action codes other than 0, 1 and 2
        // fall through to a return.
        if (!(player.level() instanceof ServerLevel level) || player.isSpectator()) return;
        if (action == 2) {
            MINING.remove(player.getUUID());
            return;
        } else if (action == 1) {
            Mining state = MINING.get(player.getUUID());
            if (state != null) {
                state.finish = true;
                // If progress is still below 1, the entry stays with finish set, and the
                // miningTick that brings progress to 1 triggers the removal.
                finish(player, state);
            }
            return;
        } else if (action != 0) return;

        BlockPos pos = UnderCarpetRules.hit(player);
        // Start only when the player aims at a stored carpet they may interact with and use their
        // held item at.
        if (pos == null || !level.mayInteract(player, pos) || !player.mayUseItemAt(pos, Direction.UP, player.getMainHandItem())) return;
        String id = UnderCarpetData.get(level).at(pos);
        if (id == null) return;

        // Creative players remove the carpet at once and never get a mining entry.
        if (player.getAbilities().instabuild) {
            remove(player);
            return;
        }
        MINING.put(player.getUUID(), new Mining(level, pos, id));
    }

    private static boolean valid(Player player, Mining state) {
        // The attempt dies if the player changes level, dies, becomes a spectator, looks at
        // another carpet, loses permission, or the stored id at the position changes.
        return player.level() == state.level && player.isAlive() && !player.isSpectator() && state.pos.equals(UnderCarpetRules.hit(player)) && state.id.equals(UnderCarpetData.get(state.level).at(state.pos)) && state.level.mayInteract(player, state.pos) && player.mayUseItemAt(state.pos, Direction.UP, player.getMainHandItem());
    }

    private static void finish(Player player, Mining state) {
        if (state.finish && state.progress >= 1) {
            // The entry is dropped before the final check, so a failed check still ends the
            // attempt rather than leaving it stuck.
            MINING.remove(player.getUUID());
            if (valid(player, state)) remove(player);
        }
    }

    @SubscribeEvent
    public static void miningTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        Mining state = MINING.get(player.getUUID());
        if (state == null) return;
        if (!valid(player, state)) {
            MINING.remove(player.getUUID());
            return;
        }

        Block block = UnderCarpetData.block(state.id);
        // An id with no known block cannot be mined, so the attempt is dropped.
        if (block == null) {
            MINING.remove(player.getUUID());
            return;
        }

        // Uses the carpet's default state as if it stood at the stored position; for example, a
        // per-tick value of 0.25 reaches 1 on the fourth tick.
        state.progress += block.defaultBlockState().getDestroyProgress(player, state.level, state.pos);
        finish(player, state);
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        MINING.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        MINING.clear();
    }

    private static void give(Player player, String id) {
        Block block = UnderCarpetData.block(id);
        // Creative players get nothing back; otherwise an item that does not fit in the inventory
        // is dropped at the player.
        if (block == null || player.getAbilities().instabuild) return;
        ItemStack stack = new ItemStack(block);
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }

    /**
     * Highest priority lets this claim the click before other handlers act on it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void right(PlayerInteractEvent.RightClickBlock event) {
        Block carpet = UnderCarpetRules.carpet(event.getItemStack());
        if (carpet == null || event.getFace() == null) return;

        Level level = event.getLevel();
        Player player = event.getEntity();
        // Trapdoors are left alone so clicking them with a carpet keeps its usual behaviour.
        if (level.getBlockState(event.getPos()).getBlock() instanceof TrapDoorBlock) return;

        BlockPos pos = UnderCarpetRules.target(level, event.getPos(), event.getFace(), carpet);
        if (pos == null) return;
        // Cancelled on both sides once a target exists; a permission failure turns the result into
        // FAIL, and the client stops after this with SUCCESS.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);

        if (player.isSpectator() || !level.mayInteract(player, pos) || !player.mayUseItemAt(pos, event.getFace(), event.getItemStack())) {
            event.setCancellationResult(InteractionResult.FAIL);
            return;
        }
        if (!(level instanceof ServerLevel server)) return;

        UnderCarpetData data = UnderCarpetData.get(server);
        String id = BuiltInRegistries.BLOCK.getKey(carpet).toString();
        String old = data.at(pos);
        // Placing the same carpet id that is already there consumes nothing.
        if (id.equals(old)) return;
        data.set(pos, id);
        if (!player.getAbilities().instabuild) event.getItemStack().shrink(1);
        // A different carpet already in the space goes back to the player.
        if (old != null) give(player, old);
        level.playSound(null, pos, SoundEvents.WOOL_PLACE, SoundSource.BLOCKS, 1, 1);
        // Sends a fresh chunk snapshot to every player tracking the chunk.
        UnderCarpetNetwork.sync(server, pos);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void left(PlayerInteractEvent.LeftClickBlock event) {
        Player player = event.getEntity();
        // Any left click while a stored carpet is aimed at is taken over, so the block behind it
        // is neither used nor broken.
        if (UnderCarpetRules.hit(player) == null) return;
        event.setCanceled(true);
        event.setUseBlock(TriState.FALSE);
        event.setUseItem(TriState.FALSE);
        if (!event.getLevel().isClientSide) mine(player, 0);
    }

    public static void remove(Player player) {
        // Aim and permissions are rechecked here, so the carpet removed is the one aimed at now;
        // from finish() that is the position valid() just confirmed.
        if (!(player.level() instanceof ServerLevel level) || player.isSpectator()) return;
        BlockPos pos = UnderCarpetRules.hit(player);
        if (pos == null || !level.mayInteract(player, pos) || !player.mayUseItemAt(pos, Direction.UP, player.getMainHandItem())) return;
        String id = UnderCarpetData.get(level).remove(pos);
        if (id != null) {
            give(player, id);
            // block break particles and sound
            level.levelEvent(2001, pos, Block.getId(UnderCarpetData.block(id).defaultBlockState()));
            // After the update, sends the chunk snapshot and resends the real block states at the
            // position and below it to the acting player.
            UnderCarpetNetwork.sync(level, pos);
            if (player instanceof ServerPlayer target) {
                target.connection.send(new ClientboundBlockUpdatePacket(level, pos));
                target.connection.send(new ClientboundBlockUpdatePacket(level, pos.below()));
            }
        }
    }

    @SubscribeEvent
    public static void watch(ChunkWatchEvent.Watch event) {
        // A newly watching player receives the chunk's carpets, keyed by the packed chunk
        // position.
        UnderCarpetNetwork.watch(event.getPlayer(), event.getLevel(), event.getPos().toLong());
    }

    @SubscribeEvent
    public static void tick(LevelTickEvent.Post event) {
        // Runs once per tick for each server level.
        if (event.getLevel() instanceof ServerLevel level) UnderCarpetData.get(level).cleanSlice(level);
    }
}
