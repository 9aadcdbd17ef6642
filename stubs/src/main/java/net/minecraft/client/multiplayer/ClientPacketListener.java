// Stand-in for net.minecraft.client.multiplayer.ClientPacketListener (Minecraft 1.21.1).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundBlockEventPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** The client's end of the local connection to the integrated server. */
public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;
    private final ServerPlayer serverPlayer;

    public ClientPacketListener(Minecraft minecraft, ServerPlayer serverPlayer) { this.minecraft = minecraft; this.serverPlayer = serverPlayer; }
    public ServerPlayer serverPlayer() { return serverPlayer; }
    public ClientLevel getLevel() { return minecraft.level; }

    /** Sends a payload to the server, through its codec. */
    public void send(CustomPacketPayload payload) { serverPlayer.connection.receive(payload); }

    @Override public IPayloadContext payloadContext() { return () -> minecraft.player; }
    @Override public void handleBlockUpdate(ClientboundBlockUpdatePacket packet) { minecraft.level.setBlock(packet.getPos(), packet.getBlockState(), Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE); }
    @Override public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        BlockEntity be = minecraft.level.getBlockEntity(packet.getPos());
        // Passes null as the connection, where the game passes its own.
        if (be != null && be.getType() == packet.getType()) be.onDataPacket(null, packet, minecraft.level.registryAccess());
    }
    @Override public void handleBlockEvent(ClientboundBlockEventPacket packet) { minecraft.level.blockEvent(packet.pos(), packet.block(), packet.b0(), packet.b1()); }
    @Override public void handleLevelChunkWithLight(ClientboundLevelChunkWithLightPacket packet) {
        ClientLevel level = minecraft.level;
        packet.getStates().forEach((pos, state) -> level.setBlock(pos, state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE));
        packet.getBlockEntities().forEach((pos, tag) -> {
            BlockEntity be = level.getBlockEntity(pos);
            if (be != null) be.handleUpdateTag(tag, level.registryAccess());
        });
    }
    @Override public void handleParticleEvent(ClientboundLevelParticlesPacket packet) {
        // A count of zero still gives one particle at a random spread, and every particle has zero
        // speed; the game uses the spreads as that lone particle's speed and scales random speeds
        // by the packet's max speed.
        for (int i = 0; i < Math.max(1, packet.count()); i++) {
            double x = packet.x() + minecraft.level.random.nextGaussian() * packet.xDist(), y = packet.y() + minecraft.level.random.nextGaussian() * packet.yDist(), z = packet.z() + minecraft.level.random.nextGaussian() * packet.zDist();
            minecraft.level.addParticle(packet.particle(), x, y, z, 0, 0, 0);
        }
    }
    @Override public void handleSoundEvent(ClientboundSoundPacket packet) { minecraft.level.playLocalSound(packet.x(), packet.y(), packet.z(), packet.sound(), packet.source(), packet.volume(), packet.pitch(), false); }
    @Override public void handleOpenScreen(int containerId, MenuType<?> type, Component title) { MenuScreens.create(type, minecraft, containerId, title); }
    @Override public void handleContainerSlot(int containerId, int slot, ItemStack stack) {
        Player player = minecraft.player;
        // Id -1, the carried stack in the game, gets no case here.
        if (containerId == -2) player.getInventory().setItem(slot, stack);
        else if (player.containerMenu.containerId == containerId && slot < player.containerMenu.slots.size()) player.containerMenu.setItem(slot, 0, stack);
    }
    @Override public void handleContainerClose() {
        minecraft.player.containerMenu = minecraft.player.inventoryMenu;
        minecraft.setScreen(null);
    }
    /** What the server says of the local player: where it is, what it holds, how it may build. */
    @Override public void handlePlayerSync(ServerPlayer from) {
        Player to = minecraft.player;
        if (to == null) return;
        if (!to.position().equals(from.position())) to.moveTo(from.getX(), from.getY(), from.getZ(), from.getYRot(), from.getXRot());
        to.getInventory().selected = from.getInventory().selected;
        if (!from.isUsingItem() && to.isUsingItem()) to.stopUsingItem();
        to.getAbilities().instabuild = from.getAbilities().instabuild;
        to.getAbilities().mayBuild = from.getAbilities().mayBuild;
    }
    @Override public void onDisconnect() { minecraft.disconnect(); }
}
