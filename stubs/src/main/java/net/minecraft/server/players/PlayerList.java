// Stand-in for net.minecraft.server.players.PlayerList (Minecraft 1.21.1).
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }
    public List<ServerPlayer> getPlayers() { return players; }
    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }
    /**
     * Player data is kept in memory in the world save, keyed by UUID string, not in player files
     * as the game keeps it.
     */
    private Map<String, CompoundTag> playerData() { return server.getWorldSave().computeIfAbsent("playerdata", k -> new java.util.HashMap<>()); }

    /** Logs a player in: its saved data is loaded, it joins its level and PlayerLoggedInEvent is posted. */
    public ServerPlayer placeNewPlayer(GameProfile profile) {
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, profile);
        CompoundTag saved = playerData().get(profile.getId().toString());
        if (saved != null) player.load(saved);
        players.add(player);
        level.addPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }
    /** Logs a player out: PlayerLoggedOutEvent first, then its data is saved and it leaves. */
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        if (player.containerMenu != player.inventoryMenu) player.doCloseContainer();
        playerData().put(player.getUUID().toString(), player.saveWithoutId(new CompoundTag()));
        player.serverLevel().removePlayer(player);
        players.remove(player);
        player.connection.disconnect();
    }
    /** A dead player comes back: a new ServerPlayer takes its place, restored from it (which posts PlayerEvent.Clone). */
    public ServerPlayer respawn(ServerPlayer player, boolean keepInventory, Entity.RemovalReason reason) {
        // No respawn point is looked up and no PlayerRespawnEvent is posted, unlike the game's
        // respawn.
        players.remove(player);
        player.remove(reason);
        player.serverLevel().removePlayer(player);
        ServerPlayer respawned = new ServerPlayer(server, server.overworld(), player.getGameProfile());
        respawned.restoreFrom(player, keepInventory);
        respawned.setId(player.getId());
        players.add(respawned);
        server.overworld().addPlayer(respawned);
        return respawned;
    }
}
