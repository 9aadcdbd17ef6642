/*
 * Checks that a bloody knife turns into a clean knife after one tick in water: held in a water
 * block, held over a water cauldron, or dropped as an item into water. It also checks that a knife
 * held away from water stays bloody.
 */
package com.d3.horrorblocks;

import com.d3.horrorblocks.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class KnifeCleaningTest {
    private final GameHost host = new GameHost();

    @Test
    void aBloodyKnifeHeldInWaterBecomesClean() {
        host.level.setBlockAndUpdate(new BlockPos(0, 1, 0), Blocks.WATER.defaultBlockState());
        // The player stands inside the water block at (0, 1, 0) with the knife in the off hand.
        ServerPlayer player = host.join("Rinser", 0.5, 1, 0.5, 0);
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.BLOODY_KNIFE.get()));
        host.tick(1);
        assertTrue(player.getOffhandItem().is(ModItems.KNIFE.get()));
    }

    @Test
    void aWaterCauldronCleansTheKnifeAndLosesALevel() {
        BlockPos cauldron = new BlockPos(0, 1, 0);
        // A full water cauldron, level 3.
        host.level.setBlockAndUpdate(cauldron, Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, 3));
        // y 1.3 puts the player inside the cauldron's cell.
        ServerPlayer player = host.join("Rinser", 0.5, 1.3, 0.5, 0);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BLOODY_KNIFE.get()));
        host.tick(1);
        assertTrue(player.getMainHandItem().is(ModItems.KNIFE.get()));
        // Cleaning uses up one level, from 3 to 2.
        assertEquals(2, host.level.getBlockState(cauldron).getValue(LayeredCauldronBlock.LEVEL));
    }

    @Test
    void aBloodyKnifeOutOfWaterStaysBloodyButOneDroppedInWaterIsCleaned() {
        // The player stands five blocks from the water, so only the dropped knife touches it.
        ServerPlayer player = host.join("Dry", 5.5, 1, 5.5, 0);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BLOODY_KNIFE.get()));
        host.level.setBlockAndUpdate(new BlockPos(0, 1, 0), Blocks.WATER.defaultBlockState());
        ItemEntity dropped = new ItemEntity(host.level, 0.5, 1.1, 0.5, new ItemStack(ModItems.BLOODY_KNIFE.get()));
        host.level.addFreshEntity(dropped);
        host.tick(1);
        // Both knives tick together, so this tick shows dry and wet side by side.
        assertTrue(player.getMainHandItem().is(ModItems.BLOODY_KNIFE.get()));
        assertTrue(dropped.getItem().is(ModItems.KNIFE.get()));
    }
}
