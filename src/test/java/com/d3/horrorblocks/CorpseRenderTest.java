/*
 * Places a corpse with a knife and a stop sign, renders frames, and counts vertices per render
 * type. It checks that both renderers draw and that the block outline, drawn with the lines render
 * type, is hidden when the corpse or the sign is targeted but drawn for plain stone.
 */
package com.d3.horrorblocks;

import com.d3.horrorblocks.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CorpseRenderTest {
    private final GameHost host = new GameHost();

    /**
     * Returns 0 when no buffer was opened for the render type.
     */
    private int vertices(MultiBufferSource.BufferSource buffers, RenderType type) {
        var buffer = buffers.buffers.get(type);
        return buffer == null ? 0 : buffer.vertices.size();
    }

    @Test
    void corpseAndSignRenderersDrawAndTheirOutlineIsHidden() {
        BlockPos corpse = new BlockPos(0, 1, 0), sign = new BlockPos(2, 1, 0);
        host.level.setBlockAndUpdate(corpse.below(), Blocks.STONE.defaultBlockState());
        host.level.setBlockAndUpdate(sign.below(), Blocks.STONE.defaultBlockState());
        // Standing south of both blocks with yaw 180, facing north at them.
        ServerPlayer player = host.join("Viewer", 1.5, 1, 4.5, 180);
        host.connect(player);
        host.use(player, new ItemStack(ModItems.VLAD_CORPSE.get()), corpse.below(), Direction.UP);
        // The knife is used on the corpse's south face.
        host.use(player, new ItemStack(ModItems.KNIFE.get()), corpse, Direction.SOUTH);
        host.use(player, new ItemStack(ModItems.SIGN_STOP.get()), sign.below(), Direction.UP);
        Minecraft minecraft = Minecraft.getInstance();

        minecraft.hitResult = new BlockHitResult(Vec3.atCenterOf(corpse), Direction.SOUTH, corpse, false);
        MultiBufferSource.BufferSource frame = minecraft.renderFrame(0.0F);
        // 8 vertices are two quads, one each for the body and the knife; the sign's 24 are one
        // box.
        assertEquals(8, vertices(frame, RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS)), "body and knife meshes");
        assertEquals(24, vertices(frame, RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS)), "the sign's model");
        assertEquals(0, vertices(frame, RenderType.lines()));

        minecraft.hitResult = new BlockHitResult(Vec3.atCenterOf(sign), Direction.SOUTH, sign, false);
        assertEquals(0, vertices(minecraft.renderFrame(0.0F), RenderType.lines()));
        minecraft.hitResult = new BlockHitResult(Vec3.atCenterOf(sign.below()), Direction.UP, sign.below(), false);
        // Targeting the stone under the sign draws its outline: 12 box edges with 2 vertices each
        // make 24.
        assertEquals(24, vertices(minecraft.renderFrame(0.0F), RenderType.lines()));
    }
}
