/*
 * Runs a server and client through a carpet laid under a lantern on stone. The carpet becomes an
 * entry in UnderCarpetData keyed by the lantern's position rather than a block, and
 * UnderCarpetClient holds the client's copy. The tests cover laying, replacing, drawing, saving,
 * mining and refusing it, and what happens to it when the space around it changes. Each test
 * starts from lanternAndPlayer, holds keys through press and reads entries through carpet.
 */
package com.d3.horrorblocks;

import com.d3.horrorblocks.carpet.UnderCarpetClient;
import com.d3.horrorblocks.carpet.UnderCarpetData;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class UnderCarpetTest {
    /**
     * Entries are keyed by SPOT, the lantern's block, not by FLOOR, the stone under it.
     */
    private static final BlockPos FLOOR = new BlockPos(0, 0, 0), SPOT = FLOOR.above();
    private final GameHost host = new GameHost();
    private final Minecraft minecraft = Minecraft.getInstance();

    /** A lantern on a stone floor, and a player west of it looking down past the lantern at the floor. */
    private ServerPlayer lanternAndPlayer() {
        host.level.setBlockAndUpdate(FLOOR, Blocks.STONE.defaultBlockState());
        host.level.setBlockAndUpdate(SPOT, Blocks.LANTERN.defaultBlockState());
        // Stands 1.3 blocks west of the lantern's column at yaw -90, which faces east toward +x.
        ServerPlayer player = host.join("Decorator", -1.3, 1, 0.5, -90);
        // The pitch is atan2(1.62, 1.5), about 47.2 degrees down. The eye is 1.62 above y 1 and
        // drops to y 1 over the 1.5 blocks from x -1.3 to x 0.2, which is the hit point set below.
        player.setXRot((float) Math.toDegrees(Math.atan2(1.62, 1.5)));
        minecraft.hitResult = new BlockHitResult(new Vec3(0.2, 1, 0.5), Direction.UP, FLOOR, false);
        return player;
    }

    /**
     * Holds the key for that many ticks, then releases it and runs one more tick so the release is
     * handled before the caller asserts.
     */
    private void press(KeyMapping key, int ticks) {
        key.setDown(true);
        host.tick(ticks);
        key.setDown(false);
        host.tick(1);
    }

    /**
     * Gives the server's entry at pos, an item id such as minecraft:white_carpet, or null when
     * nothing lies there.
     */
    private String carpet(BlockPos pos) {
        return UnderCarpetData.get(host.level).at(pos);
    }

    @Test
    void aCarpetUsedUnderABlockIsLaidSyncedDrawnAndSaved() {
        ServerPlayer player = lanternAndPlayer();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WHITE_CARPET, 2));
        LocalPlayer local = host.connect(player);
        press(minecraft.options.keyUse, 1);
        assertEquals("minecraft:white_carpet", carpet(SPOT));
        assertEquals(1, player.getMainHandItem().getCount());
        assertTrue(host.level.getBlockState(SPOT).is(Blocks.LANTERN));
        assertTrue(UnderCarpetClient.has(SPOT));
        // Renders one frame at partial tick 0 and takes the cutout buffer on the block atlas,
        // where the carpet model is drawn.
        var buffer = minecraft.renderFrame(0.0F).buffers.get(RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS));
        // 24 vertices is 6 faces of 4 vertices each, one box.
        assertEquals(24, buffer.vertices.size(), "the carpet's model under the lantern");
        assertEquals(3, new ItemStack(Items.WHITE_CARPET).getTooltipLines(Item.TooltipContext.EMPTY, local, TooltipFlag.NORMAL).size());

        host.use(player, new ItemStack(Items.RED_CARPET), FLOOR, Direction.UP);
        assertEquals("minecraft:red_carpet", carpet(SPOT));
        assertEquals(1, player.getInventory().countItem(Items.WHITE_CARPET), "the older carpet comes back");

        host.server.stopServer();
        // A fresh server built from the stopped one's save still reads red, so the entry is in the
        // save.
        MinecraftServer next = new MinecraftServer(host.server.getWorldSave());
        assertEquals("minecraft:red_carpet", UnderCarpetData.get(next.overworld()).at(SPOT));
    }

    @Test
    void holdingAttackMinesTheCarpetBackAndCreativeTakesItAtOnce() {
        ServerPlayer player = lanternAndPlayer();
        host.connect(player);
        host.use(player, new ItemStack(Items.WHITE_CARPET), FLOOR, Direction.UP);
        press(minecraft.options.keyAttack, 1);
        assertNotNull(carpet(SPOT), "one tick is not enough to mine it");
        // Holding attack for six ticks finishes mining it, and the carpet goes into the inventory
        // instead of dropping.
        press(minecraft.options.keyAttack, 6);
        assertNull(carpet(SPOT));
        assertFalse(UnderCarpetClient.has(SPOT));
        assertEquals(1, player.getInventory().countItem(Items.WHITE_CARPET));
        assertTrue(host.level.getBlockState(FLOOR).is(Blocks.STONE), "the floor under it is not mined");

        // In creative, the same one-tick press that failed above removes the carpet at once.
        player.setGameMode(GameType.CREATIVE);
        host.use(player, new ItemStack(Items.WHITE_CARPET), FLOOR, Direction.UP);
        press(minecraft.options.keyAttack, 1);
        assertNull(carpet(SPOT));
    }

    @Test
    void anEntryThatNoLongerFitsBecomesARealCarpetOrDropsAsAnItem() {
        BlockPos other = new BlockPos(3, 1, 0);
        ServerPlayer player = lanternAndPlayer();
        host.level.setBlockAndUpdate(other.below(), Blocks.STONE.defaultBlockState());
        host.level.setBlockAndUpdate(other, Blocks.LANTERN.defaultBlockState());
        host.use(player, new ItemStack(Items.WHITE_CARPET), FLOOR, Direction.UP);
        host.use(player, new ItemStack(Items.RED_CARPET), other.below(), Direction.UP);
        player.teleportTo(20, 1, 20);
        // Emptying SPOT leaves the white carpet free to stand as a block, while filling other with
        // stone leaves no room, so red can only drop.
        host.level.setBlockAndUpdate(SPOT, Blocks.AIR.defaultBlockState());
        host.level.setBlockAndUpdate(other, Blocks.STONE.defaultBlockState());
        host.tick(20);
        assertTrue(UnderCarpetData.get(host.level).isEmpty());
        assertTrue(host.level.getBlockState(SPOT).is(Blocks.WHITE_CARPET));
        var dropped = host.level.getEntitiesOfClass(ItemEntity.class, new AABB(other).inflate(2));
        assertEquals(1, dropped.size());
        assertTrue(dropped.get(0).getItem().is(Items.RED_CARPET));
    }

    @Test
    void aCarpetIsRefusedWhereItCannotLie() {
        ServerPlayer player = host.join("Decorator", 2.5, 1, 3.5, 180);
        host.level.setBlockAndUpdate(new BlockPos(2, 1, 0), Blocks.STONE.defaultBlockState());
        host.level.setBlockAndUpdate(new BlockPos(4, 1, 0), Blocks.WATER.defaultBlockState());
        // x 0, 2 and 4 put stone floors under the three cases the message names: air at (0,1,0),
        // stone at (2,1,0) and water at (4,1,0).
        for (int x = 0; x <= 4; x += 2) {
            host.level.setBlockAndUpdate(new BlockPos(x, 0, 0), Blocks.STONE.defaultBlockState());
            host.use(player, new ItemStack(Items.WHITE_CARPET), new BlockPos(x, 0, 0), Direction.UP);
        }
        assertTrue(UnderCarpetData.get(host.level).isEmpty(), "air above, a full block, fluid");
    }
}
