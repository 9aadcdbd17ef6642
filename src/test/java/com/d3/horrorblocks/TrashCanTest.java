/*
 * Builds small and large trash cans on a stone floor and checks placement, breaking, intake of
 * thrown items, the fill level, the lid's collision and how the lid is drawn. The place helper
 * lays a 6 by 6 floor at y 0 and has a player use the item on the floor under `can`. The dropped
 * helper sums item counts near the can. The tests open lids through TrashLoot.open or an
 * empty-hand use, advance the world with host.tick and read the lid angle from
 * TrashEntity.progress. There, 1 means fully open, and the last test ties progress to 162.5
 * degrees of swing.
 */
package com.d3.horrorblocks;

import com.d3.horrorblocks.largetrash.LargeTrashBlock;
import com.d3.horrorblocks.largetrash.LargeTrashFeature;
import com.d3.horrorblocks.trash.TrashBlock;
import com.d3.horrorblocks.trash.TrashEntity;
import com.d3.horrorblocks.trash.TrashFeature;
import com.d3.horrorblocks.trashloot.TrashLoot;
import com.d3.horrorblocks.trashloot.TrashStorage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class TrashCanTest {
    private final GameHost host = new GameHost();
    /**
     * The can's lower cell; its upper half sits at y 2.
     */
    private final BlockPos can = new BlockPos(0, 1, 0);

    /** A player south of the can, looking north at it, that places a can of the item on the floor there. */
    private ServerPlayer place(ItemStack item) {
        // Yaw 180 faces north, so a player at z 3.5 stands south of the can at z 0 and looks at
        // it.
        return place(item, 0.5, 3.5, 180);
    }

    private ServerPlayer place(ItemStack item, double x, double z, float yRot) {
        // The floor spans x and z from -2 to 3, wide enough for a large can placed two blocks
        // east, which fills x 2 and 3.
        for (int floorX = -2; floorX <= 3; floorX++) for (int floorZ = -2; floorZ <= 3; floorZ++) host.level.setBlockAndUpdate(new BlockPos(floorX, 0, floorZ), Blocks.STONE.defaultBlockState());
        ServerPlayer player = host.join("Placer", x, 1, z, yRot);
        host.use(player, item, can.below(), Direction.UP);
        return player;
    }

    private int dropped(net.minecraft.world.item.Item item) {
        // Counts are summed rather than entities counted, since one stack of several items is a
        // single entity. Inflating the can's box by 4 reaches every drop of both cans used in
        // these tests.
        return host.level.getEntitiesOfClass(ItemEntity.class, new AABB(can).inflate(4)).stream().filter(e -> e.getItem().is(item)).mapToInt(e -> e.getItem().getCount()).sum();
    }

    @Test
    void cansArePlacedFacingThePlayerOnlyWhereEveryCellIsFree() {
        place(new ItemStack(TrashFeature.ITEM.get()));
        // The can faces south, towards the player who placed it.
        assertEquals(Direction.SOUTH, host.level.getBlockState(can).getValue(TrashBlock.FACING));
        assertEquals(DoubleBlockHalf.UPPER, host.level.getBlockState(can.above()).getValue(TrashBlock.HALF));
        assertInstanceOf(TrashEntity.class, host.level.getBlockEntity(can));

        BlockPos large = can.relative(Direction.EAST, 2);
        // Stone fills the upper cell of the large can's east part, at (3, 2, 0), so one of its
        // four cells is taken.
        host.level.setBlockAndUpdate(large.east().above(), Blocks.STONE.defaultBlockState());
        ServerPlayer player = host.join("Other", 2.5, 1, 3.5, 180);
        host.use(player, new ItemStack(LargeTrashFeature.ITEM.get()), large.below(), Direction.UP);
        // With one cell blocked, nothing is placed at all, not even the free cells.
        assertTrue(host.level.getBlockState(large).isAir(), "one cell is taken");
        host.level.setBlockAndUpdate(large.east().above(), Blocks.AIR.defaultBlockState());
        host.use(player, new ItemStack(LargeTrashFeature.ITEM.get()), large.below(), Direction.UP);
        // Walks all four cells: part is the offset east of the first cell and half the offset up.
        // Each cell's PART must equal its east offset.
        for (int part = 0; part < 2; part++) for (int half = 0; half < 2; half++) {
            var state = host.level.getBlockState(large.relative(Direction.EAST, part).above(half));
            assertEquals(part, state.getValue(LargeTrashBlock.PART));
            assertEquals(Direction.SOUTH, state.getValue(LargeTrashBlock.FACING));
        }
        // The large can holds 36 slots; a small can's menu shows 27 in TrashLootTest.
        assertEquals(36, ((TrashStorage) host.level.getBlockEntity(large)).getContainerSize());
    }

    @Test
    void breakingAnyCellBreaksTheWholeCanAndDropsItsContentsOnce() {
        ServerPlayer player = place(new ItemStack(LargeTrashFeature.ITEM.get()));
        ((TrashStorage) host.level.getBlockEntity(can)).setItem(5, new ItemStack(Items.STICK, 7));
        // Breaks the opposite corner, the upper east cell at (1, 2, 0), to show that any cell
        // takes down all four.
        player.gameMode.destroyBlock(can.east().above());
        for (int part = 0; part < 2; part++) for (int half = 0; half < 2; half++) assertTrue(host.level.getBlockState(can.relative(Direction.EAST, part).above(half)).isAir());
        // The 7 sticks drop once, not once per cell.
        assertEquals(7, dropped(Items.STICK));

        // A small can is placed where the large one stood; the earlier 7 sticks still lie in
        // range, so the total becomes 7 + 2 = 9.
        host.use(player, new ItemStack(TrashFeature.ITEM.get()), can.below(), Direction.UP);
        ((TrashStorage) host.level.getBlockEntity(can)).setItem(0, new ItemStack(Items.STICK, 2));
        player.gameMode.destroyBlock(can.above());
        assertTrue(host.level.getBlockState(can).isAir());
        assertEquals(9, dropped(Items.STICK));
    }

    @Test
    void anOpenCanTakesThrownItemsAndItsFillFollowsTheContentsOrThePoseTool() {
        ServerPlayer player = place(new ItemStack(TrashFeature.ITEM.get()));
        TrashStorage storage = (TrashStorage) host.level.getBlockEntity(can);
        // The item starts at y 2.6, above the lid, which sits near y 2.3.
        ItemEntity thrown = new ItemEntity(host.level, 0.5, 2.6, 0.5, new ItemStack(Items.STICK, 3));
        host.level.addFreshEntity(thrown);
        host.tick(30);
        assertTrue(thrown.isAlive(), "a closed lid keeps it out");
        // The item rests on the shut lid, still above y 2.3.
        assertTrue(thrown.getY() > can.getY() + 1.3);

        TrashLoot.open(host.level, can, true);
        assertTrue(host.level.getBlockState(can.above()).getValue(TrashBlock.OPEN));
        host.tick(30);
        assertFalse(thrown.isAlive());
        // The thrown stack of 3 lands whole in slot 0, and one filled slot gives fill 1.
        assertEquals(3, storage.getItem(0).getCount());
        assertEquals(1, host.level.getBlockState(can.above()).getValue(TrashBlock.FILL));
        // Slot 0 plus slots 1 to 18 makes 19 filled slots, which reads as fill 3. The lower cell
        // reports the same fill as the upper.
        for (int slot = 1; slot < 19; slot++) storage.setItem(slot, new ItemStack(Items.STICK));
        assertEquals(3, host.level.getBlockState(can).getValue(TrashBlock.FILL));
        // Emptying the storage drops fill back to 0, so fill tracks the contents as they change.
        storage.clearContent();
        assertEquals(0, host.level.getBlockState(can).getValue(TrashBlock.FILL));

        ItemStack tool = new ItemStack(com.d3.horrorblocks.tool.PoseToolFeature.TOOL.get());
        host.use(player, tool, can.above(), Direction.SOUTH);
        // After uses on both cells the fill reads 2 though the storage is empty, so the pose tool
        // sets fill apart from the contents.
        host.use(player, tool, can, Direction.SOUTH);
        assertEquals(2, host.level.getBlockState(can.above()).getValue(TrashBlock.FILL));
    }

    @Test
    void theOpenLidStopsArrowsAndMobsButNotOthers() {
        place(new ItemStack(TrashFeature.ITEM.get()));
        // Stone directly above the can's upper half is what the lid swings into.
        host.level.setBlockAndUpdate(can.above(2), Blocks.STONE.defaultBlockState());
        TrashLoot.open(host.level, can, true);
        host.tick(20);
        TrashEntity trash = (TrashEntity) host.level.getBlockEntity(can);
        // 0.263 of the 162.5 degree swing is about 42.7 degrees.
        assertEquals(0.263, trash.progress(0), 0.01, "the block above stops the lid at about 43 degrees");

        Arrow arrow = EntityType.ARROW.create(host.level);
        // The arrow starts two blocks south of the can at lid height and flies north at 1.5 blocks
        // a tick, rising slightly.
        arrow.setPos(0.5, 2.75, 2.5);
        arrow.setDeltaMovement(0, 0.05, -1.5);
        host.level.addFreshEntity(arrow);
        host.tick(5);
        // Ending between z 0.2 and 1 means it stopped inside the can's cell instead of passing on
        // to negative z.
        assertTrue(arrow.getZ() > 0.2 && arrow.getZ() < 1, "stuck in the lid: " + arrow.getZ());

        Slime slime = EntityType.SLIME.create(host.level);
        slime.setPos(0.5, 2.45, 1.5);
        // The slime is moved 2 north from z 1.5 and must stop south of z 0.5, on the near side of
        // the lid.
        slime.move(MoverType.SELF, new Vec3(0, 0, -2));
        assertTrue(slime.getZ() > 0.5, "the lid is in the way: " + slime.getZ());
        ItemEntity item = new ItemEntity(host.level, 0.5, 2.45, 1.5, new ItemStack(Items.STICK));
        item.move(MoverType.SELF, new Vec3(0, 0, -2));
        // The item entity on the same path travels the full 2 blocks, from 1.5 to -0.5, so the lid
        // does not block items.
        assertEquals(-0.5, item.getZ(), 1e-6);
    }

    @Test
    void theLidOpensUntilItMeetsABlockThatIsNotPartOfTheCan() {
        // Yaw 90 faces west, so a player at x 3.5 east of the can makes it face east, with the
        // lid's back edge to the west.
        place(new ItemStack(TrashFeature.ITEM.get()), 3.5, 0.5, 90);
        assertEquals(Direction.EAST, host.level.getBlockState(can).getValue(TrashBlock.FACING));
        TrashLoot.open(host.level, can, true);
        TrashEntity trash = (TrashEntity) host.level.getBlockEntity(can);
        host.tick(11);
        // Eleven ticks with nothing in the way are enough for the lid to reach 1.
        assertEquals(1, trash.progress(0), 1e-6);
        host.level.setBlockAndUpdate(can.west(), Blocks.STONE.defaultBlockState());
        host.tick(1);
        assertEquals(1, trash.progress(0), 1e-6, "a wall as high as the can's lower half leaves the lid free");
        host.level.setBlockAndUpdate(can.west().above(), Blocks.STONE.defaultBlockState());
        host.tick(1);
        // A stone beside the upper half stops the lid at 37.3 of its 162.5 degrees, about 0.23.
        assertEquals(37.3 / 162.5, trash.progress(0), 0.005, "a higher wall behind stops its back edge");
    }

    @Test
    void anOpenedLidIsDrawnTurnedByItsProgressAndAShutLidLiesFlat() {
        ServerPlayer player = place(new ItemStack(TrashFeature.ITEM.get()));
        // A second, large can two blocks east stays shut and is drawn in the same frame as a
        // reference.
        host.use(player, new ItemStack(LargeTrashFeature.ITEM.get()), can.relative(Direction.EAST, 2).below(), Direction.UP);
        host.connect(player);
        Minecraft minecraft = Minecraft.getInstance();
        // A frame each tick, as the game draws them, follows the lid from shut through its swing.
        minecraft.renderFrame(0);
        // An empty-hand use on the small can starts its lid opening.
        host.use(player, ItemStack.EMPTY, can, Direction.SOUTH);
        for (int frame = 0; frame < 3; frame++) {
            host.tick(1);
            minecraft.renderFrame(0);
        }
        float progress = ((TrashEntity) minecraft.level.getBlockEntity(can)).progress(0);
        // After three ticks the lid is partway through its swing.
        assertTrue(progress > 0.1F && progress < 0.5F, "opening: " + progress);
        // Both lids draw as the missing model, a unit cube; the shut large can's lid, two blocks east, is the reference.
        var drawn = minecraft.renderFrame(0).buffers.get(RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS)).vertices;
        // The shut lid lies further east than the open one, so half a block past a full block from
        // the leftmost vertex separates the small can's vertices from the large can's.
        double edge = drawn.stream().mapToDouble(v -> v.x).min().orElseThrow() + 1.5;
        var openY = drawn.stream().filter(v -> v.x < edge).mapToDouble(v -> v.y).summaryStatistics();
        var openZ = drawn.stream().filter(v -> v.x < edge).mapToDouble(v -> v.z).average().orElseThrow();
        var shutY = drawn.stream().filter(v -> v.x >= edge).mapToDouble(v -> v.y).summaryStatistics();
        var shutZ = drawn.stream().filter(v -> v.x >= edge).mapToDouble(v -> v.z).average().orElseThrow();
        // A cube one unit tall that still spans exactly 1 in y has not been tilted.
        assertEquals(1, shutY.getMax() - shutY.getMin(), 1e-5, "the shut lid lies flat");
        // The cube's centre (8, 8, 8 px) turns about the hinge (y 21 px, z 1 px) from +z towards +y as the lid opens.
        double y = openY.getAverage() - shutY.getAverage() + (8 - 21) / 16.0, z = openZ - shutZ + (8 - 1) / 16.0;
        // The angle between the open and shut offsets must equal progress times 162.5 degrees; for
        // example, progress 0.3 means a turn of 48.75 degrees.
        assertEquals(progress * 162.5, Math.toDegrees(Math.atan2(y, z) - Math.atan2(8 - 21, 8 - 1)), 0.01);
    }
}
