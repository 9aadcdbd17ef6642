/*
 * Checks how vanilla stone slabs use the VerticalSlabs VERTICAL and FACING properties. Placement
 * takes the facing from the clicked side face, or from where the player stands when the top face
 * is clicked. A vertical slab's half follows FACING and TYPE, and it merges to DOUBLE only from
 * its facing side. Rotate and mirror turn FACING, and the baked model is the flat slab model
 * turned toward FACING.
 */
package com.d3.horrorblocks;

import com.d3.horrorblocks.slabs.VerticalSlabs;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class VerticalSlabTest {
    private final GameHost host = new GameHost();
    private final BlockPos pos = new BlockPos(0, 1, 0);

    /**
     * Default stone slab state with VERTICAL set and the given facing; the tests change TYPE on it
     * where needed.
     */
    private BlockState vertical(Direction facing) {
        return Blocks.STONE_SLAB.defaultBlockState().setValue(VerticalSlabs.VERTICAL, true).setValue(VerticalSlabs.FACING, facing);
    }

    @Test
    void placingASlabTakesItsFacingFromTheClickedFaceOrFromThePlayerOnTop() {
        ServerPlayer player = host.join("Mason", 0.5, 1, 3.5, 180.0F);
        host.level.setBlockAndUpdate(pos.east(), Blocks.STONE.defaultBlockState());
        // Clicking the stone's west face puts the slab at pos, where it takes WEST as its facing
        // but stays flat.
        host.use(player, new ItemStack(Items.STONE_SLAB), pos.east(), Direction.WEST);
        assertEquals(Direction.WEST, host.level.getBlockState(pos).getValue(VerticalSlabs.FACING));
        assertFalse(host.level.getBlockState(pos).getValue(VerticalSlabs.VERTICAL));
        // Clicking the top face puts the slab at (1,2,0), facing SOUTH, the side the player stands
        // on.
        host.use(player, new ItemStack(Items.STONE_SLAB), pos.east(), Direction.UP);
        assertEquals(Direction.SOUTH, host.level.getBlockState(pos.east().above()).getValue(VerticalSlabs.FACING));
    }

    @Test
    void aVerticalSlabHasTheHalfShapeOfItsFacingAndMergesOnlyFromThatSide() {
        ServerPlayer player = host.join("Mason", 0.5, 1, 3.5, 180.0F);
        host.level.setBlockAndUpdate(pos, vertical(Direction.EAST));
        // An EAST-facing BOTTOM fills x 0 to 0.5 and TOP fills x 0.5 to 1, so TYPE picks the half
        // along FACING.
        assertEquals(new AABB(0, 0, 0, 0.5, 1, 1), host.level.getBlockState(pos).getShape(host.level, pos).bounds());
        assertEquals(new AABB(0.5, 0, 0, 1, 1, 1), vertical(Direction.EAST).setValue(SlabBlock.TYPE, SlabType.TOP).getShape(host.level, pos).bounds());

        // A click on the WEST face goes to the neighbour instead of merging.
        host.use(player, new ItemStack(Items.STONE_SLAB), pos, Direction.WEST);
        assertEquals(SlabType.BOTTOM, host.level.getBlockState(pos).getValue(SlabBlock.TYPE));
        assertTrue(host.level.getBlockState(pos.west()).is(Blocks.STONE_SLAB));
        host.use(player, new ItemStack(Items.STONE_SLAB), pos, Direction.EAST);
        assertEquals(SlabType.DOUBLE, host.level.getBlockState(pos).getValue(SlabBlock.TYPE));
        assertEquals(new AABB(0, 0, 0, 1, 1, 1), host.level.getBlockState(pos).getShape(host.level, pos).bounds());
    }

    @Test
    void aVerticalSlabRotatesAndMirrorsItsFacing() {
        assertEquals(Direction.SOUTH, vertical(Direction.EAST).rotate(Rotation.CLOCKWISE_90).getValue(VerticalSlabs.FACING));
        // FRONT_BACK swaps east and west; LEFT_RIGHT swaps north and south, so EAST stays.
        assertEquals(Direction.WEST, vertical(Direction.EAST).mirror(Mirror.FRONT_BACK).getValue(VerticalSlabs.FACING));
        assertEquals(Direction.EAST, vertical(Direction.EAST).mirror(Mirror.LEFT_RIGHT).getValue(VerticalSlabs.FACING));
    }

    @Test
    void theModelOfAVerticalSlabIsTheSlabModelTurnedToItsFacing() {
        RandomSource random = RandomSource.create();
        BlockState flat = Blocks.STONE_SLAB.defaultBlockState();
        List<BakedQuad> base = Minecraft.getInstance().getBlockRenderer().getBlockModel(flat).getQuads(flat, null, random);
        List<BakedQuad> turned = Minecraft.getInstance().getBlockRenderer().getBlockModel(vertical(Direction.EAST)).getQuads(vertical(Direction.EAST), null, random);
        // Index of the flat model's first UP quad, which is then read at the same index in the
        // turned list.
        int top = base.indexOf(base.stream().filter(quad -> quad.getDirection() == Direction.UP).findFirst().orElseThrow());
        assertEquals(Direction.EAST, turned.get(top).getDirection());
        // Block quads hold 8 ints per vertex, with x at offset 0 and y at offset 1. The turned top
        // lies at x 1.0 where the flat top lies at y 1.0.
        for (int vertex = 0; vertex < 4; vertex++) {
            assertEquals(1.0F, Float.intBitsToFloat(turned.get(top).getVertices()[vertex * 8]));
            assertEquals(1.0F, Float.intBitsToFloat(base.get(top).getVertices()[vertex * 8 + 1]));
        }
    }
}
