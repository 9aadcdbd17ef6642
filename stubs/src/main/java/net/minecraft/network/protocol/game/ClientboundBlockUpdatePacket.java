// Stand-in for net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket (Minecraft 1.21.1).
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.network.protocol.Packet;

public class ClientboundBlockUpdatePacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    private final BlockState state;

    public ClientboundBlockUpdatePacket(BlockPos pos, BlockState state) { this.pos = pos; this.state = state; }
    public ClientboundBlockUpdatePacket(BlockGetter level, BlockPos pos) { this(pos, level.getBlockState(pos)); }
    public BlockPos getPos() { return pos; }
    public BlockState getBlockState() { return state; }
    @Override public void handle(ClientGamePacketListener handler) { handler.handleBlockUpdate(this); }
}
