// Stand-in for net.minecraft.server.level.ServerLevel (Minecraft 1.21.1).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEventPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.network.protocol.Packet;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServerLevel extends Level {
    /**
     * A fixed distance in chunks, unlike Minecraft, where the view distance comes from the server
     * settings.
     */
    public static final int VIEW_DISTANCE = 4;
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Map<String, CompoundTag> dataFiles) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFiles);
    }

    @Override public MinecraftServer getServer() { return server; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    @Override public List<ServerPlayer> players() { return players; }
    public void addPlayer(ServerPlayer player) {
        player.setLevel(this);
        players.add(player);
        addFreshEntity(player);
        updateTracking(player);
    }
    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        removeEntity(player);
        player.sentChunks.clear();
    }

    /** The players the chunk of this position has been sent to. */
    public List<ServerPlayer> tracking(ChunkPos chunk) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer player : players) if (player.sentChunks.contains(chunk.toLong())) out.add(player);
        return out;
    }
    private void broadcast(BlockPos pos, Packet<?> packet) { for (ServerPlayer player : tracking(new ChunkPos(pos))) player.connection.send(packet); }

    @Override public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {
        broadcast(pos, new ClientboundBlockUpdatePacket(pos, now));
        BlockEntity be = getBlockEntity(pos);
        Packet<?> update = be == null ? null : be.getUpdatePacket();
        if (update != null) broadcast(pos, update);
    }
    @Override public void blockUpdated(BlockPos pos, Block block) { updateNeighborsAt(pos, block); }
    @Override public void blockEvent(BlockPos pos, Block block, int id, int param) {
        BlockState state = getBlockState(pos);
        if (state.is(block) && state.triggerEvent(this, pos, id, param)) broadcast(pos, new ClientboundBlockEventPacket(pos, block, id, param));
    }
    @Override public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        super.playSound(player, x, y, z, sound, source, volume, pitch);
        // A sound event's fixed range is not used, unlike Minecraft, where that range replaces
        // this 16-block scaling.
        double range = volume > 1.0F ? 16.0 * volume : 16.0;
        for (ServerPlayer other : players) if (other != player && other.distanceToSqr(x, y, z) < range * range) other.connection.send(new ClientboundSoundPacket(sound, source, x, y, z, volume, pitch));
    }
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        int sent = 0;
        for (ServerPlayer player : players) if (sendParticles(player, particle, false, x, y, z, count, dx, dy, dz, speed)) sent++;
        return sent;
    }
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean longDistance, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        if (player.level() != this || player.position().distanceToSqr(x, y, z) > (longDistance ? 512 * 512 : 32 * 32)) return false;
        player.connection.send(new ClientboundLevelParticlesPacket(particle, longDistance, x, y, z, (float) dx, (float) dy, (float) dz, (float) speed, count));
        return true;
    }

    /** Sends the loaded chunks near the player that it has not seen yet, as the chunk map does. */
    void updateTracking(ServerPlayer player) {
        ChunkPos center = new ChunkPos(player.blockPosition());
        // Chunks dropped here post no ChunkWatchEvent.UnWatch and send no forget packet, unlike
        // NeoForge's chunk map, which does both.
        player.sentChunks.removeIf(key -> { ChunkPos c = new ChunkPos(key); return Math.abs(c.x - center.x) > VIEW_DISTANCE || Math.abs(c.z - center.z) > VIEW_DISTANCE; });
        // Only chunks already loaded are sent; nothing is loaded or generated for the player, as
        // Minecraft's chunk map would.
        for (LevelChunk chunk : loadedChunks()) {
            ChunkPos pos = chunk.getPos();
            if (Math.abs(pos.x - center.x) > VIEW_DISTANCE || Math.abs(pos.z - center.z) > VIEW_DISTANCE || !player.sentChunks.add(pos.toLong())) continue;
            player.connection.send(new ClientboundLevelChunkWithLightPacket(chunk));
            NeoForge.EVENT_BUS.post(new ChunkWatchEvent.Watch(player, chunk, this));
        }
    }

    public void resendChunks(ServerPlayer player) {
        player.sentChunks.clear();
        updateTracking(player);
    }
    public void tick() {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(this));
        tickLevel();
        for (ServerPlayer player : List.copyOf(players)) updateTracking(player);
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }
    @Override protected void tickEntity(Entity entity) {
        entity.tick();
        if (entity instanceof net.minecraft.world.entity.item.ItemEntity item) for (ServerPlayer player : players) if (player.getBoundingBox().inflate(1.0, 0.5, 1.0).intersects(item.getBoundingBox())) item.playerTouch(player);
    }
    /**
     * Only saved data is written, not chunks or entities, unlike Minecraft's level save.
     */
    public void save() { dataStorage.save(); }
}
