// Stand-in for net.minecraft.client.multiplayer.ClientLevel (Minecraft 1.21.1).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import java.util.ArrayList;
import java.util.List;

public class ClientLevel extends Level {
    private final List<AbstractClientPlayer> players = new ArrayList<>();

    public ClientLevel(ResourceKey<Level> dimension) { super(dimension, true); }
    @Override public List<AbstractClientPlayer> players() { return players; }
    public void addPlayer(AbstractClientPlayer player) { players.add(player); addFreshEntity(player); }
    @Override public void addParticle(ParticleOptions particle, double x, double y, double z, double vx, double vy, double vz) {
        // Hands every particle straight to the engine, unlike the game, whose level renderer may
        // first drop it by distance and the particle setting.
        Minecraft.getInstance().particleEngine.createParticle(particle, x, y, z, vx, vy, vz);
    }
    @Override public void levelEvent(net.minecraft.world.entity.player.Player player, int type, BlockPos pos, int data) {
        super.levelEvent(player, type, pos, data);
        Minecraft.getInstance().levelRenderer.levelEvent(type, pos, data);
    }
    public void tick() { tickLevel(); }
    public void setGameTime(long time) { gameTime = time; }
}
