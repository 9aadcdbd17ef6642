/*
 * Checks that the window barricade item places one of three registered barricade blocks, chosen by
 * RandomBarricadeItem.variantAt from the placed position. The barricade faces out from the clicked
 * side, is thin when hung on a chain, and is gone once the chain is removed. placeOnEach lays
 * supports along x until all three variants have appeared, then hands the placed positions to each
 * test.
 */
package com.d3.horrorblocks;

import com.d3.horrorblocks.block.WindowBarricadeBlock3;
import com.d3.horrorblocks.crafting.RandomBarricadeItem;
import com.d3.horrorblocks.registry.BarricadeRegistration;
import com.d3.horrorblocks.registry.BarricadeRegistration2;
import com.d3.horrorblocks.registry.BarricadeRegistration3;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class WindowBarricadeTest {
    private final GameHost host = new GameHost();
    /**
     * Stands at z 20.5 facing north, toward the supports on z 0.
     */
    private final ServerPlayer player = host.join("Builder", 0.5, 1, 20.5, 180);

    /** Places a window_barricade item on the south side of supports along x until every variant came up; returns the barricades. */
    private List<BlockPos> placeOnEach(Block support) {
        // Indexed by the 0, 1 or 2 that variantAt returns.
        List<Block> variants = List.of(BarricadeRegistration.WINDOW_BARRICADE.get(), BarricadeRegistration2.WINDOW_BARRICADE.get(), BarricadeRegistration3.WINDOW_BARRICADE.get());
        Set<Block> seen = new HashSet<>();
        List<BlockPos> placed = new ArrayList<>();
        // Places at most 20 supports at even x from 0 to 38 and stops early once all three
        // variants have come up; the check after the loop fails if 20 were not enough.
        for (int x = 0; x < 40 && seen.size() < 3; x += 2) {
            BlockPos pos = new BlockPos(x, 1, 0);
            host.level.setBlockAndUpdate(pos, support.defaultBlockState());
            host.use(player, new ItemStack(BarricadeRegistration.WINDOW_BARRICADE_ITEM.get()), pos, Direction.SOUTH);
            BlockState barricade = host.level.getBlockState(pos.south());
            // The variant is keyed by the barricade's own position, one block south of the
            // support, not by the support's position.
            assertSame(variants.get(RandomBarricadeItem.variantAt(pos.south().asLong())), barricade.getBlock());
            assertEquals(Direction.SOUTH, barricade.getValue(WindowBarricadeBlock3.FACING));
            seen.add(barricade.getBlock());
            placed.add(pos.south());
        }
        assertEquals(3, seen.size());
        return placed;
    }

    @Test
    void aBarricadeOnTheSideOfABlockIsTheVariantOfItsPositionFacingOut() {
        for (BlockPos pos : placeOnEach(Blocks.STONE)) {
            assertFalse(host.level.getBlockState(pos).getValue(WindowBarricadeBlock3.THIN));
        }
        host.use(player, new ItemStack(BarricadeRegistration.WINDOW_BARRICADE_ITEM.get()), new BlockPos(0, 1, 0), Direction.UP);
        assertTrue(host.level.getBlockState(new BlockPos(0, 2, 0)).isAir(), "only on a horizontal face");
    }

    @Test
    void aBarricadeOnAChainIsThinAndBreaksOffWhenTheChainGoes() {
        for (BlockPos pos : placeOnEach(Blocks.CHAIN)) {
            assertTrue(host.level.getBlockState(pos).getValue(WindowBarricadeBlock3.THIN));
            // pos.north() is the chain the barricade hangs on.
            host.level.setBlockAndUpdate(pos.north(), Blocks.AIR.defaultBlockState());
            assertTrue(host.level.getBlockState(pos).isAir());
        }
    }
}
