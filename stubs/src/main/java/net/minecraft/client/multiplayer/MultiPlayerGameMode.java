// Stand-in for net.minecraft.client.multiplayer.MultiPlayerGameMode (Minecraft 1.21.1).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** The client's side of a player's actions: each is posted on the client as the game does, then carried out by the server. */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private BlockPos destroyBlockPos;
    private float destroyProgress;
    private int destroyDelay;

    public MultiPlayerGameMode(Minecraft minecraft) { this.minecraft = minecraft; }

    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos(), hit));
        var server = player.connection.serverPlayer();
        InteractionResult result = server.gameMode.useItemOn(server, server.level(), server.getItemInHand(hand), hand, hit);
        server.tickSync();
        return event.isCanceled() ? event.getCancellationResult() : result;
    }
    public InteractionResult useItem(net.minecraft.world.entity.player.Player player, InteractionHand hand) {
        var server = ((LocalPlayer) player).connection.serverPlayer();
        var stack = player.getItemInHand(hand);
        if (!player.getCooldowns().isOnCooldown(stack.getItem())) {
            var predicted = stack.use(minecraft.level, player, hand).getObject();
            if (predicted != stack) player.setItemInHand(hand, predicted);
        }
        InteractionResult result = server.gameMode.useItem(server, server.level(), server.getItemInHand(hand), hand);
        server.tickSync();
        return result;
    }
    public void releaseUsingItem(net.minecraft.world.entity.player.Player player) {
        var server = ((LocalPlayer) player).connection.serverPlayer();
        server.releaseUsingItem();
        player.releaseUsingItem();
        server.tickSync();
    }
    public boolean startDestroyBlock(BlockPos pos, Direction face) {
        PlayerInteractEvent.LeftClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(minecraft.player, pos, face, PlayerInteractEvent.LeftClickBlock.Action.START));
        var state = minecraft.level.getBlockState(pos);
        if (!event.isCanceled() && (minecraft.player.isCreative() || !state.isAir() && state.getDestroyProgress(minecraft.player, minecraft.level, pos) >= 1.0F)) destroyBlock(pos);
        var server = minecraft.player.connection.serverPlayer();
        server.gameMode.handleBlockBreakAction(pos, PlayerInteractEvent.LeftClickBlock.Action.START, face);
        server.tickSync();
        if (minecraft.player.getAbilities().instabuild) destroyDelay = 5;
        else if (!minecraft.level.isEmptyBlock(pos)) { destroyBlockPos = pos; destroyProgress = 0.0F; }
        return true;
    }
    /** Holding attack on a block: the client adds up the destroy progress and tells the server when it is done. */
    public boolean continueDestroyBlock(BlockPos pos, Direction face) {
        if (destroyDelay > 0) { destroyDelay--; return true; }
        if (minecraft.player.getAbilities().instabuild || !pos.equals(destroyBlockPos)) return startDestroyBlock(pos, face);
        destroyProgress += minecraft.level.getBlockState(pos).getDestroyProgress(minecraft.player, minecraft.level, pos);
        if (destroyProgress < 1.0F) return true;
        // Full progress sends STOP but does not break the block on the client, unlike the game,
        // which calls destroyBlock here; the block changes only through the server.
        destroyBlockPos = null;
        destroyDelay = 5;
        var server = minecraft.player.connection.serverPlayer();
        server.gameMode.handleBlockBreakAction(pos, PlayerInteractEvent.LeftClickBlock.Action.STOP, face);
        server.tickSync();
        return true;
    }
    public boolean destroyBlock(BlockPos pos) {
        var level = minecraft.level;
        var state = level.getBlockState(pos);
        if (state.isAir() || !minecraft.player.getMainHandItem().getItem().canAttackBlock(state, level, pos, minecraft.player)) return false;
        boolean removed = state.getBlock().onDestroyedByPlayer(state, level, pos, minecraft.player, false, level.getFluidState(pos));
        if (removed) state.getBlock().destroy(level, pos, state);
        return removed;
    }
    public void stopDestroyBlock() {
        // Only sends the abort; the game also clears the crack overlay and resets the player's
        // attack strength.
        if (destroyBlockPos == null) return;
        var server = minecraft.player.connection.serverPlayer();
        server.gameMode.handleBlockBreakAction(destroyBlockPos, PlayerInteractEvent.LeftClickBlock.Action.ABORT, Direction.DOWN);
        destroyBlockPos = null;
    }
    public void handleInventoryButtonClick(int containerId, int button) {
        var server = minecraft.player.connection.serverPlayer();
        if (server.containerMenu.containerId == containerId && server.containerMenu.stillValid(server) && server.containerMenu.clickMenuButton(server, button)) server.containerMenu.broadcastChanges();
    }
}
