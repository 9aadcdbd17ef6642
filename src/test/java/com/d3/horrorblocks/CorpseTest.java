/*
 * Checks the corpse blocks in a fresh GameHost world, one per test because JUnit makes a new
 * instance for each test method. The placing tests go through placer, which lays stone at the
 * origin and logs a player in at (0.5, 1, 3.5) with a chosen yaw. Right-clicking the stone's top
 * face then puts the corpse at above. Each test reads back what the placement produced: the facing
 * and hitbox, the chain properties, or the block entity. The knife test also connects a client, so
 * the client level's copy of the corpse can be checked after the server-side change.
 */
package com.d3.horrorblocks;

import com.d3.horrorblocks.block.CorpseBlock;
import com.d3.horrorblocks.blockentity.CorpseBlockEntity;
import com.d3.horrorblocks.hanging.ChainHitBlock;
import com.d3.horrorblocks.hanging.HangingChain;
import com.d3.horrorblocks.hanging.OffsetChainBlock;
import com.d3.horrorblocks.registry.ModBlocks;
import com.d3.horrorblocks.registry.ModCreativeModeTabs;
import com.d3.horrorblocks.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChainBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CorpseTest {
    private final GameHost host = new GameHost();
    /**
     * Support block for the placements; above is where a corpse lands, because use clicks the UP
     * face of floor.
     */
    private final BlockPos floor = new BlockPos(0, 0, 0);
    private final BlockPos above = floor.above();

    /**
     * Yaw decides the player's look: 0 is south, 90 west, 180 north and 270 east. The player
     * stands three blocks south of the corpse spot whatever the yaw.
     */
    private ServerPlayer placer(float yRot) {
        host.level.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        return host.join("Placer", 0.5, 1, 3.5, yRot);
    }

    @Test
    void startRegistersCorpsesSignsKnivesAndShowsThemInTheTab() {
        // Each id is also the assertion message, so a failure names the block that was not
        // registered.
        for (String id : new String[] {"john_corpse", "richard_corpse", "david_corpse", "michael_corpse", "vlad_corpse", "sign_stop", "sign_help"}) {
            assertTrue(BuiltInRegistries.BLOCK.containsKey(ResourceLocation.fromNamespaceAndPath(D3HorrorBlocks.MOD_ID, id)), id);
        }
        assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(ResourceLocation.fromNamespaceAndPath(D3HorrorBlocks.MOD_ID, "corpse")));
        // Stacks are mapped to their items because ItemStack does not compare by item, so
        // containsAll on stacks would fail.
        var tab = ModCreativeModeTabs.D3_HORROR_BLOCKS_TAB.get().getDisplayItems().stream().map(ItemStack::getItem).toList();
        assertTrue(tab.containsAll(java.util.List.of(ModItems.KNIFE.get(), ModItems.BLOODY_KNIFE.get(), ModItems.VLAD_CORPSE.get(), ModItems.SIGN_HELP.get())));
    }

    @Test
    void corpseFacesThePlayerWithTheHitboxOfItsFacing() {
        // Yaw 90 makes the player look west, so a corpse turned toward the player faces east, the
        // opposite of the look.
        ServerPlayer player = placer(90.0F);
        host.use(player, new ItemStack(ModItems.DAVID_CORPSE.get()), floor, Direction.UP);
        BlockState east = host.level.getBlockState(above);
        assertEquals(Direction.EAST, east.getValue(CorpseBlock.FACING));
        // A quarter turn from north to east swaps the x and z extents. For example, a north box
        // 0.8 wide in x and 0.4 deep in z becomes 0.4 in x and 0.8 in z. The 1.0E-9 tolerance only
        // absorbs floating-point error.
        AABB eastBox = east.getShape(host.level, above).bounds();
        AABB northBox = east.setValue(CorpseBlock.FACING, Direction.NORTH).getShape(host.level, above).bounds();
        assertEquals(northBox.getXsize(), eastBox.getZsize(), 1.0E-9);
        assertEquals(northBox.getZsize(), eastBox.getXsize(), 1.0E-9);
    }

    @Test
    void vladTakesAKnifeGivesBackABloodyOneAndKeepsItOverSaveAndOnTheClient() {
        ServerPlayer player = placer(180.0F);
        // The client joins before the corpse is placed, so it receives the corpse and its later
        // knife update.
        host.connect(player);
        host.use(player, new ItemStack(ModItems.VLAD_CORPSE.get()), floor, Direction.UP);
        ItemStack knife = new ItemStack(ModItems.KNIFE.get());
        // The knife is used on the corpse's north face. The asserts below expect the corpse to
        // take it and the held stack to end up empty.
        host.use(player, knife, above, Direction.NORTH);
        CorpseBlockEntity corpse = (CorpseBlockEntity) host.level.getBlockEntity(above);
        assertTrue(corpse.hasKnife());
        assertTrue(knife.isEmpty());
        // The client level's own block entity reports the knife, which shows the change was sent
        // to the client.
        assertTrue(((CorpseBlockEntity) Minecraft.getInstance().level.getBlockEntity(above)).hasKnife());
        // The corpse is saved with full metadata and rebuilt through loadStatic, so the knife flag
        // must survive a save and load.
        BlockEntity loaded = BlockEntity.loadStatic(above, corpse.getBlockState(), corpse.saveWithFullMetadata(RegistryAccess.INSTANCE), RegistryAccess.INSTANCE);
        assertTrue(((CorpseBlockEntity) loaded).hasKnife());

        // An empty hand on the corpse takes the knife back, and exactly one bloody knife lands in
        // the inventory.
        host.use(player, ItemStack.EMPTY, above, Direction.NORTH);
        assertFalse(corpse.hasKnife());
        assertEquals(1, player.getInventory().countItem(ModItems.BLOODY_KNIFE.get()));
    }

    @Test
    void johnBesideAWallTurnsToLeanOnIt() {
        ServerPlayer player = placer(0.0F);
        // Stone east of the corpse spot. The player looks south, yet the corpse faces west, away
        // from that stone, instead of toward the player.
        host.level.setBlockAndUpdate(above.east(), Blocks.STONE.defaultBlockState());
        host.use(player, new ItemStack(ModItems.JOHN_CORPSE.get()), floor, Direction.UP);
        assertEquals(Direction.WEST, host.level.getBlockState(above).getValue(CorpseBlock.FACING));
    }

    @Test
    void michaelHangsUnderAChainAndABareOneTakesAnOffsetChain() {
        ServerPlayer player = placer(180.0F);
        // A vertical chain directly above the corpse spot is what makes the placed corpse report
        // ATTACHED.
        host.level.setBlockAndUpdate(above.above(), Blocks.CHAIN.defaultBlockState().setValue(ChainBlock.AXIS, Direction.Axis.Y));
        host.use(player, new ItemStack(ModItems.MICHAEL_CORPSE.get()), floor, Direction.UP);
        assertTrue(host.level.getBlockState(above).getValue(HangingChain.ATTACHED));

        // Three blocks east with nothing overhead, so this corpse hangs from no chain.
        BlockPos bare = new BlockPos(3, 1, 0);
        host.level.setBlockAndUpdate(bare.below(), Blocks.STONE.defaultBlockState());
        host.use(player, new ItemStack(ModItems.MICHAEL_CORPSE.get()), bare.below(), Direction.UP);
        // Placing a bare corpse also places a ChainHitBlock in the cell above it.
        assertInstanceOf(ChainHitBlock.class, host.level.getBlockState(bare.above()).getBlock());
        ItemStack chains = new ItemStack(Items.CHAIN, 3);
        // Clicking that block with chains turns it into an OffsetChainBlock and uses one chain, so
        // the count goes from 3 to 2.
        host.use(player, chains, bare.above(), Direction.NORTH);
        assertInstanceOf(OffsetChainBlock.class, host.level.getBlockState(bare.above()).getBlock());
        assertEquals(2, chains.getCount());
        assertTrue(host.level.getBlockState(bare).getValue(HangingChain.CHAIN_ABOVE));

        // Removing the offset chain clears CHAIN_ABOVE on the corpse and puts the ChainHitBlock
        // back.
        host.level.removeBlock(bare.above(), false);
        assertFalse(host.level.getBlockState(bare).getValue(HangingChain.CHAIN_ABOVE));
        assertInstanceOf(ChainHitBlock.class, host.level.getBlockState(bare.above()).getBlock());
    }
}
