/*
 * Checks pallet stacking, loot drops and the carrying rules in a GameHost world. The first test
 * stacks pallets by clicking an existing pallet's top at different yaws, then reads COUNT, FACING
 * and the layer turns. The drop test breaks blocks with and without shift or a pickaxe and sums
 * the dropped item entities through the dropped helper. The last test connects a client and checks
 * that a survival player holding a pallet has the off hand emptied and cannot break blocks or hurt
 * players.
 */
package com.d3.horrorblocks;

import com.d3.horrorblocks.asphalt.AsphaltFeature;
import com.d3.horrorblocks.pallet.PalletBlock;
import com.d3.horrorblocks.pallet.PalletFeature;
import com.d3.horrorblocks.trash.TrashFeature;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PalletTest {
    private final GameHost host = new GameHost();
    private final BlockPos pos = new BlockPos(0, 1, 0);

    @Test
    void palletsStackThreeLayersTurnedToThePlayerAndShiftBreakingTakesOne() {
        host.level.setBlockAndUpdate(pos.below(), Blocks.STONE.defaultBlockState());
        ServerPlayer player = host.join("Stacker", 0.5, 1, 3.5, 180.0F);
        // The first pallet, placed while the player looks north (yaw 180), sets the stack's FACING
        // to north.
        host.use(player, new ItemStack(PalletFeature.PALLET_ITEM.get()), pos.below(), Direction.UP);
        // The three extra pallets are placed looking west, south and east. The second and third
        // become layers 2 and 3, and the fourth cannot fit.
        for (float yRot : new float[] {90.0F, 0.0F, 270.0F}) {
            player.setYRot(yRot);
            host.use(player, new ItemStack(PalletFeature.PALLET_ITEM.get()), pos, Direction.UP);
        }
        BlockState stack = host.level.getBlockState(pos);
        assertEquals(Direction.NORTH, stack.getValue(PalletBlock.FACING));
        assertEquals(3, stack.getValue(PalletBlock.COUNT));
        // Layer turns count quarter turns clockwise from north: west is 3 and south is 2.
        assertEquals(3, stack.getValue(PalletBlock.LAYER_2), "west, three quarter turns from north");
        assertEquals(2, stack.getValue(PalletBlock.LAYER_3), "south");
        assertTrue(host.level.getBlockState(pos.above()).is(PalletFeature.PALLET.get()), "a fourth one starts a new stack");
        assertTrue(stack.getShape(host.level, pos).bounds().maxY > 1.0, "three layers reach above the block");

        // Breaking while sneaking with an empty hand removes only the top layer: COUNT drops to 2
        // and LAYER_3 goes back to 0.
        player.setShiftKeyDown(true);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.gameMode.destroyBlock(pos);
        assertEquals(2, host.level.getBlockState(pos).getValue(PalletBlock.COUNT));
        assertEquals(0, host.level.getBlockState(pos).getValue(PalletBlock.LAYER_3));
    }

    /**
     * Sums the stack counts of every entity holding the item inside the area, so one split drop
     * still counts in full.
     */
    private int dropped(AABB area, Item item) {
        return host.level.getEntitiesOfClass(ItemEntity.class, area).stream().filter(e -> e.getItem().is(item)).mapToInt(e -> e.getItem().getCount()).sum();
    }

    @Test
    void blocksDropWhatTheirLootTablesGiveWithTheRightTool() {
        ServerPlayer player = host.join("Breaker", 0.5, 1, 3.5, 180.0F);
        BlockState three = PalletFeature.PALLET.get().defaultBlockState().setValue(PalletBlock.COUNT, 3);
        host.level.setBlockAndUpdate(pos, three);
        player.gameMode.destroyBlock(pos);
        // A plain break of a three-layer stack drops three pallets.
        assertEquals(3, dropped(new AABB(pos), PalletFeature.PALLET_ITEM.get()));
        BlockPos taken = pos.relative(Direction.EAST, 3);
        host.level.setBlockAndUpdate(taken, three);
        player.setShiftKeyDown(true);
        player.gameMode.destroyBlock(taken);
        // A sneaking break drops one pallet, the layer taken.
        assertEquals(1, dropped(new AABB(taken), PalletFeature.PALLET_ITEM.get()));
        // Shift is released so the asphalt and trash can breaks below are normal ones.
        player.setShiftKeyDown(false);

        // The first asphalt variant must drop nothing by hand and one item with an iron pickaxe.
        Block asphalt = ((BlockItem) AsphaltFeature.ALL.get(0).get()).getBlock();
        BlockPos road = pos.relative(Direction.WEST, 3);
        host.level.setBlockAndUpdate(road, asphalt.defaultBlockState());
        player.gameMode.destroyBlock(road);
        assertEquals(0, dropped(new AABB(road), asphalt.asItem()), "by hand");
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        host.level.setBlockAndUpdate(road, asphalt.defaultBlockState());
        player.gameMode.destroyBlock(road);
        assertEquals(1, dropped(new AABB(road), asphalt.asItem()), "with a pickaxe");

        BlockPos can = pos.relative(Direction.NORTH, 3);
        host.level.setBlockAndUpdate(can.below(), Blocks.STONE.defaultBlockState());
        host.use(player, new ItemStack(TrashFeature.ITEM.get()), can.below(), Direction.UP);
        // The pickaxe is put back in hand because use left the trash can stack there.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        // Breaking the upper cell removes the can's lower cell too. The area is stretched up one
        // block so both cells are searched, and exactly one item must be found.
        player.gameMode.destroyBlock(can.above());
        assertTrue(host.level.getBlockState(can).isAir());
        assertEquals(1, dropped(new AABB(can).expandTowards(0, 1, 0), TrashFeature.ITEM.get()), "one can, not one per cell");
    }

    @Test
    void aSurvivalPlayerCarryingAPalletCannotBreakOrAttackAndHasNoOtherHand() {
        host.level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        // The player stands at y 2, on top of the stone at pos.
        ServerPlayer player = host.join("Carrier", 0.5, 2, 3.5, 180.0F);
        ServerPlayer victim = host.join("Victim", 2.5, 2, 3.5, 180.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(PalletFeature.PALLET_ITEM.get()));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.STICK));
        host.connect(player);
        // After one tick the stick has left the off hand and sits in the main inventory.
        host.tick(1);
        assertTrue(player.getOffhandItem().isEmpty());
        assertEquals(1, player.getInventory().countItem(Items.STICK));

        Minecraft.getInstance().gameMode.startDestroyBlock(pos, Direction.UP);
        // A survival player carrying a pallet cannot break the stone, from the client or on the
        // server.
        assertFalse(player.gameMode.destroyBlock(pos));
        assertTrue(host.level.getBlockState(pos).is(Blocks.STONE));
        float health = victim.getHealth();
        // The attack leaves the victim's health unchanged.
        player.attack(victim);
        assertEquals(health, victim.getHealth());

        player.setGameMode(GameType.CREATIVE);
        // After switching to creative, the same break succeeds.
        assertTrue(player.gameMode.destroyBlock(pos), "creative players are free");
    }
}
