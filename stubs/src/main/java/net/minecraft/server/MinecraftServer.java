// Stand-in for net.minecraft.server.MinecraftServer (Minecraft 1.21.1).
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The integrated server: its levels, players and ticks. */
public class MinecraftServer {
    private static MinecraftServer current;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    /** The world save: saved data and player data, kept in memory. */
    private final Map<String, Map<String, CompoundTag>> save;
    private int tickCount;

    public MinecraftServer() { this(new HashMap<>()); }
    public MinecraftServer(Map<String, Map<String, CompoundTag>> save) {
        this.save = save;
        // Only the overworld and the nether are made, unlike Minecraft, which also has the End.
        for (ResourceKey<Level> key : java.util.List.of(Level.OVERWORLD, Level.NETHER)) {
            levels.put(key, new ServerLevel(this, key, save.computeIfAbsent(key.location().toString(), k -> new HashMap<>())));
        }
        current = this;
    }

    public static MinecraftServer current() { return current; }
    public Map<String, Map<String, CompoundTag>> getWorldSave() { return save; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public PlayerList getPlayerList() { return playerList; }
    public RegistryAccess registryAccess() { return RegistryAccess.INSTANCE; }

    public void tickServer(BooleanSupplier hasTime) {
        // The hasTime argument is never read, while Minecraft passes it on to its level ticks.
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : levels.values()) level.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
    /** Saves every level's data and every player, then stops. */
    public void stopServer() {
        for (var player : java.util.List.copyOf(playerList.getPlayers())) playerList.remove(player);
        for (ServerLevel level : levels.values()) level.save();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        if (current == this) current = null;
    }
    public GameProfile profile(String name) { return new GameProfile(java.util.UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name); }
}
