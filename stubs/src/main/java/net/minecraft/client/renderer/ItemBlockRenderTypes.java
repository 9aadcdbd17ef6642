// Stand-in for net.minecraft.client.renderer.ItemBlockRenderTypes (Minecraft 1.21.1).
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import java.util.HashMap;
import java.util.Map;

public class ItemBlockRenderTypes {
    private static final Map<Block, RenderType> TYPE_BY_BLOCK = new HashMap<>();

    @Deprecated
    public static void setRenderLayer(Block block, RenderType type) { TYPE_BY_BLOCK.put(block, type); }
    public static RenderType getChunkRenderType(BlockState state) { return TYPE_BY_BLOCK.getOrDefault(state.getBlock(), RenderType.solid()); }
    /**
     * The cull flag is ignored here; the game can use it to pick a non-culling translucent sheet.
     */
    public static RenderType getRenderType(BlockState state, boolean cull) {
        return getChunkRenderType(state) == RenderType.translucent() ? RenderType.entityTranslucentCull(TextureAtlas.LOCATION_BLOCKS) : RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS);
    }
}
