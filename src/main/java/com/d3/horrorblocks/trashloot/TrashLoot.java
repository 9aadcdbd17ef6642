/*
 * The server side of looting a can. use resolves the can's anchor, holds the lid open for the
 * player, records a pending menu due after the camera length and tells the client to start its
 * camera. Each server tick opens the menus that are due and releases the hold; cancel and logout
 * drop a pending entry early. A player has at most one entry, keyed by UUID.
 */
package com.d3.horrorblocks.trashloot;

import com.d3.horrorblocks.largetrash.LargeTrashBlock;
import com.d3.horrorblocks.trash.TrashBlock;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

// Looting a can: the right-click opens the lid and starts the client's lean-in camera; the chest menu
// follows once the camera is in the can, unless the client cancels first.
@EventBusSubscriber(modid = "after_the_end_decorations")
public final class TrashLoot {
    /**
     * The camera length in seconds times 20 ticks per second, rounded up; a length of 1.3 would
     * give 26 ticks.
     */
    private static final int MENU_DELAY = (int) Math.ceil(TrashLootCameraData.LENGTH * 20);
    private static final Map<UUID, Pending> pending = new ConcurrentHashMap<>();

    /**
     * at is the game time, in ticks, at which the menu opens.
     */
    private record Pending(ServerPlayer player, TrashStorage storage, long at) {}

    public static BlockPos anchor(BlockPos pos, BlockState state) {
        if (state.getBlock() instanceof LargeTrashBlock) {
            return LargeTrashBlock.anchor(pos, state);
        }
        // An upper-half cell maps to the cell below it; a lower half is its own anchor.
        return state.getValue(TrashBlock.HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos;
    }

    public static boolean isOpen(BlockState state) {
        return state.getValue(TrashBlock.OPEN);
    }

    // The other cells follow the anchor's lid; a can with someone inside stays open.
    public static void open(Level level, BlockPos anchor, boolean open) {
        BlockState state = level.getBlockState(anchor);
        // Nothing changes when the block is not a can, already matches, or is being closed while
        // its storage reports someone hiding.
        if (!(state.getBlock() instanceof TrashBlock || state.getBlock() instanceof LargeTrashBlock) || isOpen(state) == open
                || !open && level.getBlockEntity(anchor) instanceof TrashStorage storage && storage.isHiding()) {
            return;
        }
        // UPDATE_ALL notifies neighbours and sends the new state to clients.
        level.setBlock(anchor, state.setValue(TrashBlock.OPEN, open), Block.UPDATE_ALL);
    }

    // Drops the player's menu that has not opened yet; the player stops holding the lid open.
    public static void cancel(ServerPlayer player) {
        Pending waiting = pending.remove(player.getUUID());
        if (waiting != null) {
            // Releases the hold that startOpen took in use.
            waiting.storage().stopOpen(player);
        }
    }

    public static InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        BlockPos anchor = anchor(pos, state);
        if (!(level.getBlockEntity(anchor) instanceof TrashStorage storage)) {
            return InteractionResult.PASS;
        }
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer server) {
            // Clears any earlier pending entry first, so its startOpen is released before a new
            // one is taken.
            cancel(server);
            // Until its menu opens, the looter holds the lid open like a viewer.
            storage.startOpen(server);
            pending.put(server.getUUID(), new Pending(server, storage, level.getGameTime() + MENU_DELAY));
            TrashLootNetwork.start(server, anchor);
        }
        return InteractionResult.CONSUME;
    }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        // Iterates a copy, since entries are removed inside the loop.
        for (Pending waiting : List.copyOf(pending.values())) {
            ServerPlayer player = waiting.player();
            // remove(key, value) fails if cancel or a newer use replaced this entry in the
            // meantime, so a stale entry is neither opened nor released twice.
            if (player.level().getGameTime() < waiting.at() || !pending.remove(player.getUUID(), waiting)) {
                continue;
            }
            if (player.isAlive() && waiting.storage().stillValid(player)) {
                player.openMenu(waiting.storage());
            }
            // The hold ends whether or not the menu opened.
            waiting.storage().stopOpen(player);
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Drops the entry so no menu is opened for a player who has left.
            cancel(player);
        }
    }
}
