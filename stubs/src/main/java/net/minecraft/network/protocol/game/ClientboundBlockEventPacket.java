// Stand-in for net.minecraft.network.protocol.game.ClientboundBlockEventPacket (Minecraft 1.21.1).
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.Block;

public record ClientboundBlockEventPacket(BlockPos pos, Block block, int b0, int b1) implements Packet<ClientGamePacketListener> {
    @Override public void handle(ClientGamePacketListener handler) { handler.handleBlockEvent(this); }
}
