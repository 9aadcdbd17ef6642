// Stand-in for net.minecraft.server.level.ServerPlayer (Minecraft 1.21.1).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import java.util.HashSet;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    public ServerGamePacketListenerImpl connection;
    final Set<Long> sentChunks = new HashSet<>();
    /** Chat and action-bar lines sent to this player, for a run to read. */
    public final List<Component> messages = new java.util.ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.ZERO, 0.0F, profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
        this.connection = new ServerGamePacketListenerImpl(server, this);
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    @Override public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }
    public boolean setGameMode(GameType mode) {
        gameMode.changeGameModeForPlayer(mode);
        getAbilities().instabuild = mode.isCreative();
        getAbilities().mayBuild = !mode.isBlockPlacingRestricted();
        getAbilities().invulnerable = mode.isCreative() || mode == GameType.SPECTATOR;
        // Always true here, unlike Minecraft, which returns false when the mode is unchanged.
        return true;
    }
    /**
     * The message is only recorded in messages and actionBar is ignored, while Minecraft sends it
     * to the client.
     */
    @Override public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }
    @Override public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        connection.openScreen(menu, provider.getDisplayName());
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, menu));
        return OptionalInt.of(containerCounter);
    }
    @Override public void closeContainer() {
        connection.closeScreen();
        doCloseContainer();
    }
    public void doCloseContainer() {
        AbstractContainerMenu menu = containerMenu;
        menu.removed(this);
        containerMenu = inventoryMenu;
        if (menu != inventoryMenu) NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this, menu));
    }
    /** Takes over what the player it replaces keeps (everything when leaving the End), then posts PlayerEvent.Clone. */
    public void restoreFrom(ServerPlayer that, boolean keepEverything) {
        // Only inventory slots are copied; Minecraft also copies health, food and experience when
        // keeping everything, and keeps the inventory on death under the keepInventory rule.
        if (keepEverything) for (int i = 0; i < getInventory().getContainerSize(); i++) getInventory().setItem(i, that.getInventory().getItem(i));
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(this, that, !keepEverything));
    }
    @Override public void teleportTo(double x, double y, double z) {
        super.teleportTo(x, y, z);
        connection.syncPosition();
    }
    /** Sends what the client must know of this player now, as the connection does each tick. */
    public void tickSync() {
        if (containerMenu != null) containerMenu.broadcastChanges();
        connection.syncInventory();
    }
    @Override public void tick() {
        gameMode.tick();
        super.tick();
        getCooldowns().tick();
        if (containerMenu != null) containerMenu.broadcastChanges();
        connection.syncInventory();
    }
}
