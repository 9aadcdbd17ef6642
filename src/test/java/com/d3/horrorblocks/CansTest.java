/*
 * Checks the cans block. It holds up to three cans, each kept as one bit of a mask on its block
 * entity, and has a POSE property that the pose tool steps through. A top can falls when the can
 * under it is taken, and a renderer draws the posed and falling cans. The same tool also tips and
 * rights the coffee cup. One player is created with the test instance; helpers move and aim it
 * before each placement or break, and the break target is decided by where it looks.
 */
package com.d3.horrorblocks;

import com.d3.horrorblocks.cans.CansBlock;
import com.d3.horrorblocks.cans.CansEntity;
import com.d3.horrorblocks.cans.CansFeature;
import com.d3.horrorblocks.decor.CoffeeBlock;
import com.d3.horrorblocks.decor.DecorRegistration;
import com.d3.horrorblocks.tool.PoseToolFeature;

import java.util.List;

import com.mojang.blaze3d.vertex.BufferBuilder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CansTest {
    private final GameHost host = new GameHost();
    /**
     * The cans block position; placement always puts stone under it first.
     */
    private final BlockPos pos = new BlockPos(0, 1, 0);
    /** Faces south while placing, so the cans face north and their pixels are the block's. */
    private final ServerPlayer player = host.join("Collector", 0.5, 2, 0.5, 0.0F);

    /** Looks straight down on the point (x, z) of the block, in pixels. */
    private void lookDownAt(double x, double z) {
        // Dividing by 16 turns pixels into a block fraction. For example, lookDownAt(11, 4.5) puts
        // the player at x 0.6875 and z 0.28125, 3 blocks above the block's base, with pitch 90
        // looking straight down.
        player.moveTo(pos.getX() + x / 16, pos.getY() + 3, pos.getZ() + z / 16, 0.0F, 90.0F);
    }

    private void place(int cans) {
        // The first can goes on the stone's top face. Each further use on pos itself adds a can to
        // the same block, and a fourth one starts a new block above.
        host.level.setBlockAndUpdate(pos.below(), Blocks.STONE.defaultBlockState());
        host.use(player, new ItemStack(CansFeature.ITEM.get()), pos.below(), Direction.UP);
        for (int i = 1; i < cans; i++) host.use(player, new ItemStack(CansFeature.ITEM.get()), pos, Direction.UP);
    }

    private void pose(int times) {
        for (int i = 0; i < times; i++) host.use(player, new ItemStack(PoseToolFeature.TOOL.get()), pos, Direction.UP);
    }

    /** Breaks the middle can of pose 2 in survival, looking at it from the south, level with it. */
    private void breakSupport() {
        // x 11/16 is the middle can of pose 2. Subtracting the standing eye height 1.62 puts the
        // eyes 3/16 above the block's base, level with that can. Standing 2.5 blocks south with
        // yaw 180 faces north at it.
        player.moveTo(pos.getX() + 11 / 16.0, pos.getY() + 3 / 16.0 - 1.62, pos.getZ() + 2.5, 180.0F, 0.0F);
        player.gameMode.destroyBlock(pos);
    }

    private CansEntity cans() {
        return CansBlock.entity(host.level, pos);
    }

    private int drops() {
        // Counts item entities holding cans within two blocks of the cans block. It counts
        // entities, not the items in their stacks.
        return host.level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2), e -> e.getItem().is(CansFeature.ITEM.get())).size();
    }

    @Test
    void cansStackUpToThreeAndComeOffOneAtATime() {
        lookDownAt(11, 4.5);
        place(4);
        assertEquals(3, host.level.getBlockState(pos).getValue(CansBlock.COUNT));
        assertTrue(host.level.getBlockState(pos.above()).is(CansFeature.BOTTLES.get()), "a fourth can starts a new block");
        // All three bits are set, one per can.
        assertEquals(0b111, cans().mask());

        player.gameMode.destroyBlock(pos);
        assertEquals(2, host.level.getBlockState(pos).getValue(CansBlock.COUNT));
        // Looking at pixel (11, 4.5) removes the can behind bit 1, taking the mask from 0b111 to
        // 0b101 and leaving one dropped item.
        assertEquals(0b101, cans().mask(), "only the can looked at");
        assertEquals(3, host.level.getBlockState(pos).getValue(CansBlock.POSE), "the others stay where they stood");
        assertEquals(1, drops());

        player.setGameMode(GameType.CREATIVE);
        host.connect(player);
        // Pixel (4, 7.5) is the can behind bit 2, so the client-side break clears 0b100 and leaves
        // 0b001. The client level's COUNT of 1 shows that the change reached the client.
        lookDownAt(4, 7.5);
        Minecraft.getInstance().gameMode.startDestroyBlock(pos, Direction.UP);
        assertEquals(0b001, cans().mask());
        assertEquals(1, Minecraft.getInstance().level.getBlockState(pos).getValue(CansBlock.COUNT));
        assertEquals(1, drops(), "nothing back in creative");
        Minecraft.getInstance().gameMode.startDestroyBlock(pos, Direction.UP);
        assertTrue(host.level.getBlockState(pos).isAir(), "the last can breaks the block");
    }

    @Test
    void poseToolStepsTheCansAndTipsOrRightsTheCoffeeCup() {
        lookDownAt(8, 8);
        place(3);
        // Each use of the tool steps POSE by one, wrapping 0, 1, 2 and back to 0.
        for (int expected : new int[] {1, 2, 0}) {
            pose(1);
            assertEquals(expected, host.level.getBlockState(pos).getValue(CansBlock.POSE));
        }
        BlockPos cup = new BlockPos(3, 1, 0);
        host.level.setBlockAndUpdate(cup.below(), Blocks.STONE.defaultBlockState());
        host.use(player, new ItemStack(DecorRegistration.COFFEE_ITEM.get()), cup.below(), Direction.UP);
        // Each use of the tool on the cup flips TIPPED, first to true and then back to false.
        for (boolean tipped : new boolean[] {true, false}) {
            host.use(player, new ItemStack(PoseToolFeature.TOOL.get()), cup, Direction.UP);
            assertEquals(tipped, host.level.getBlockState(cup).getValue(CoffeeBlock.TIPPED));
        }
    }

    @Test
    void inPoseTwoTheTopCanFallsWhenTheOneUnderItIsTakenAndItsShapeFollows() {
        place(3);
        host.connect(player);
        pose(2);
        // With pose 2 the top of the standing shape is at 13/16 of a block.
        double standing = host.level.getBlockState(pos).getShape(host.level, pos).bounds().maxY;
        assertEquals(13 / 16.0, standing, 1.0E-9);
        breakSupport();
        assertEquals(0b101, cans().mask());
        host.tick(3);
        // Three ticks in, the top can is mid-fall; ten more let it settle. Its shape must shrink
        // at each step, ending at 6.5/16 when lying down.
        double falling = host.level.getBlockState(pos).getShape(host.level, pos).bounds().maxY;
        host.tick(10);
        double fallen = host.level.getBlockState(pos).getShape(host.level, pos).bounds().maxY;
        assertTrue(standing > falling && falling > fallen, standing + " > " + falling + " > " + fallen);
        assertEquals(6.5 / 16, fallen, 1.0E-9, "lying down, lower than the standing can");
        var client = Minecraft.getInstance().level;
        // Equal server and client bounds show that the fall state reaches the client.
        assertEquals(host.level.getBlockState(pos).getShape(host.level, pos).bounds(), client.getBlockState(pos).getShape(client, pos).bounds());

        // COUNT stays at 2, so no can is added while the fallen can lies where its support stood.
        host.use(player, new ItemStack(CansFeature.ITEM.get()), pos, Direction.UP);
        assertEquals(2, host.level.getBlockState(pos).getValue(CansBlock.COUNT), "the fallen can lies where its support stood");
        pose(1);
        // One more tool step gives POSE 3, standing with a gap, and can 0 then reports -1 from
        // fall.
        assertEquals(3, host.level.getBlockState(pos).getValue(CansBlock.POSE), "back to standing, with a gap");
        assertEquals(-1, cans().fall(0));
    }

    @Test
    void rendererDrawsThePosedAndTheFallingCans() {
        place(3);
        host.connect(player);
        RenderType type = RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS);
        // At pose 0 the cans come from the block model, so this render type gets no buffer at all.
        assertNull(Minecraft.getInstance().renderFrame(0.0F).buffers.get(type), "pose 0 is the block model");
        pose(2);
        // One box of 24 vertices per can.
        assertEquals(3 * 24, Minecraft.getInstance().renderFrame(0.0F).buffers.get(type).vertices.size());
        breakSupport();
        host.tick(1);
        List<BufferBuilder.Vertex> start = Minecraft.getInstance().renderFrame(0.0F).buffers.get(type).vertices;
        assertEquals(2 * 24, start.size());
        // Vertices 24 to 47 are the second of the two cans drawn; its lowest y must drop by more
        // than 0.2 over the next ten ticks.
        double startLow = start.subList(24, 48).stream().mapToDouble(v -> v.y).min().orElseThrow();
        host.tick(10);
        List<BufferBuilder.Vertex> end = Minecraft.getInstance().renderFrame(0.0F).buffers.get(type).vertices;
        assertTrue(end.subList(24, 48).stream().mapToDouble(v -> v.y).min().orElseThrow() < startLow - 0.2, "the top can dropped");
    }
}
