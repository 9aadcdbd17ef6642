/*
 * Places every decor block in a GameHost world and checks its block, its shape, and how that shape
 * turns with the block's facing. The place helper lays stone and clicks its top, so each block
 * lands on the requested position. A second test connects a client, draws the quartz column's
 * outline and counts its break particles. A third places the coffee cup from four sides and checks
 * which quarter of the cell it takes and which sounds the server and client levels record.
 */
package com.d3.horrorblocks;

import com.d3.horrorblocks.asphalt.AsphaltFeature;
import com.d3.horrorblocks.column.ColumnFeature;
import com.d3.horrorblocks.decor.CoffeeSounds;
import com.d3.horrorblocks.decor.DecorRegistration;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DecorBlocksTest {
    private final GameHost host = new GameHost();

    /**
     * The stone is replaced on every call, so the same position can be reused after the block
     * above it is removed.
     */
    private BlockState place(ServerPlayer player, Item item, BlockPos pos) {
        host.level.setBlockAndUpdate(pos.below(), Blocks.STONE.defaultBlockState());
        host.use(player, new ItemStack(item), pos.below(), Direction.UP);
        return host.level.getBlockState(pos);
    }

    /**
     * Flattens a box into six numbers so assertArrayEquals can compare two boxes with one
     * tolerance.
     */
    private static double[] box(AABB box) {
        return new double[] {box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ};
    }

    @Test
    void decorBlocksPlaceTurnedToThePlayerWithTheirShapeTurnedToo() {
        List<Item> items = new ArrayList<>();
        // Nine named items come first, then every asphalt variant. Index i is placed at x = 2i, so
        // index 7, unlit_lantern, lands at x 14.
        for (String id : new String[] {"road_barricade", "road_barricade_tall", "newspapers", "documents", "small_trash_bag", "medium_trash_bag", "large_trash_bag", "unlit_lantern", "quartz_column"}) {
            items.add(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(D3HorrorBlocks.MOD_ID, id)));
        }
        for (Supplier<Item> asphalt : AsphaltFeature.ALL) items.add(asphalt.get());
        // The player stands west of the row with yaw -90, the same as 270, looking east, so any
        // turned block should face along x.
        ServerPlayer player = host.join("Placer", -3.5, 1, 0.5, -90.0F);
        for (int i = 0; i < items.size(); i++) {
            BlockPos pos = new BlockPos(2 * i, 1, 0);
            BlockState state = place(player, items.get(i), pos);
            // Each item must be a BlockItem, and the block placed must be exactly its block.
            assertSame(((BlockItem) items.get(i)).getBlock(), state.getBlock(), items.get(i).toString());
            assertFalse(state.getShape(host.level, pos).isEmpty());
            // Blocks without a horizontal facing are only checked for having a shape.
            if (!state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) continue;
            Direction facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
            assertEquals(Direction.Axis.X, facing.getAxis(), "turned along the player's look");
            AABB north = state.setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH).getShape(host.level, pos).bounds();
            // The east box is the north box turned a quarter clockwise seen from above, mapping
            // (x, z) to (1 - z, x). For example, north x 0.2–0.8 and z 0.0–0.3 gives east x
            // 0.7–1.0 and z 0.2–0.8.
            AABB east = new AABB(1 - north.maxZ, north.minY, north.minX, 1 - north.minZ, north.maxY, north.maxX);
            // A west facing mirrors the east box through the cell centre on both x and z.
            AABB expected = facing == Direction.EAST ? east : new AABB(1 - east.maxX, east.minY, 1 - east.maxZ, 1 - east.minX, east.maxY, 1 - east.minZ);
            assertArrayEquals(box(expected), box(state.getShape(host.level, pos).bounds()), 1.0E-9, items.get(i).toString());
        }
        // The unlit lantern at x 14 must stand, not hang, and give no light.
        BlockState lantern = host.level.getBlockState(new BlockPos(14, 1, 0));
        assertFalse(lantern.getValue(LanternBlock.HANGING));
        assertEquals(0, lantern.getLightEmission());
    }

    @Test
    void quartzColumnDrawsItsOwnOutlineAndBreaksIntoItsOwnParticles() {
        ServerPlayer player = host.join("Builder", 0.5, 1, 3.5, 180.0F);
        // In creative mode startDestroyBlock breaks the column at once, which the particle check
        // relies on.
        player.setGameMode(GameType.CREATIVE);
        BlockPos pos = new BlockPos(0, 1, 0);
        place(player, ColumnFeature.ITEM, pos);
        host.connect(player);
        Minecraft minecraft = Minecraft.getInstance();
        // hitResult is set directly, so the next frame draws the outline around the column.
        minecraft.hitResult = new BlockHitResult(Vec3.atCenterOf(pos), Direction.SOUTH, pos, false);
        var outline = minecraft.renderFrame(0.0F).buffers.get(RenderType.lines()).vertices;
        // A line whose normal has both an x and a z part runs slanted to both axes, which an
        // outline made only of boxes would not have.
        assertTrue(outline.stream().anyMatch(v -> v.nx != 0 && v.nz != 0), "the round shaft's slanted edges");

        minecraft.gameMode.startDestroyBlock(pos, Direction.SOUTH);
        assertTrue(host.level.getBlockState(pos).isAir());
        // Only terrain particles carrying the column's state are counted, so particles from other
        // blocks cannot change the number.
        assertEquals(64, minecraft.particleEngine.particles.stream().filter(p -> p instanceof TerrainParticle t && t.getState().is(ColumnFeature.BLOCK)).count());
    }

    @Test
    void coffeeCupSitsInTheQuarterNearestThePlayerWithItsOwnSounds() {
        BlockPos pos = new BlockPos(0, 1, 0);
        ServerPlayer player = host.join("Drinker", 0, 1, 0, 0.0F);
        // Four player positions around the block centre at (0.5, 0.5). For example, from (-2.5,
        // 3.5) the cup must take the quarter with minX at most 0.5 and minZ above 0.5.
        for (double[] at : new double[][] {{3.5, 3.5}, {-2.5, 3.5}, {3.5, -2.5}, {-2.5, -2.5}}) {
            // Clears the last cup so each placement starts on an empty cell.
            host.level.removeBlock(pos, false);
            player.moveTo(at[0], 1, at[1], 0.0F, 0.0F);
            AABB cup = place(player, DecorRegistration.COFFEE_ITEM.get(), pos).getShape(host.level, pos).bounds();
            assertEquals(at[0] > 0.5, cup.minX > 0.5, "x side");
            assertEquals(at[1] > 0.5, cup.minZ > 0.5, "z side");
        }
        // played on the server level records the place sound.
        assertTrue(host.level.played.contains(CoffeeSounds.PLACE.get()));

        player.setGameMode(GameType.CREATIVE);
        host.connect(player);
        // Breaking from the connected client must make the client level record the cup's break
        // sound.
        Minecraft.getInstance().gameMode.startDestroyBlock(pos, Direction.UP);
        assertTrue(Minecraft.getInstance().level.played.contains(CoffeeSounds.BREAK.get()));
    }
}
