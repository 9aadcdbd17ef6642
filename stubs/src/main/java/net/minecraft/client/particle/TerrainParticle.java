// Stand-in for net.minecraft.client.particle.TerrainParticle (Minecraft 1.21.1).
package net.minecraft.client.particle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class TerrainParticle extends TextureSheetParticle {
    private final BlockState state;
    private final BlockPos pos;

    public TerrainParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, BlockState state, BlockPos pos) {
        super(level, x, y, z, xd, yd, zd);
        this.state = state;
        this.pos = pos;
        setSprite(Minecraft.getInstance().getBlockRenderer().getBlockModel(state).getParticleIcon());
        // Colour stays white; the game sets it to 0.6 and applies the block's tint.
        gravity = 1.0F;
        quadSize /= 2.0F;
    }
    public BlockState getState() { return state; }
    public BlockPos getPos() { return pos; }
    @Override public ParticleRenderType getRenderType() { return ParticleRenderType.TERRAIN_SHEET; }
}
