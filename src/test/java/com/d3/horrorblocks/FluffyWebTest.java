/*
 * Checks the web block in a GameHost world: which face it clings to, how it changes when supports
 * are added or removed, and how it slows an entity. The web helper places stone on the given
 * sides, then clicks the first side's face that points back at the position. The KIND,
 * FLOOR_LAYER, FLOOR_TURN and FACING values are read back from the resulting state.
 */
package com.d3.horrorblocks;

import com.d3.horrorblocks.web.FluffyWebBlock;
import com.d3.horrorblocks.web.WebFeature;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class FluffyWebTest {
    private final GameHost host = new GameHost();
    /**
     * The player stands at z 20.5, well away from the webs at z 0, so the player does not block
     * any placement.
     */
    private final ServerPlayer player = host.join("Spider", 0.5, 1, 20.5, 180.0F);

    /** Stone on the given sides of the position, then a web placed on the first side's face. */
    private BlockState web(BlockPos pos, Direction... sides) {
        // sides must not be empty, since the click below uses sides[0].
        for (Direction side : sides) host.level.setBlockAndUpdate(pos.relative(side), Blocks.STONE.defaultBlockState());
        host.use(player, new ItemStack(WebFeature.WEB_ITEM.get()), pos.relative(sides[0]), sides[0].getOpposite());
        return host.level.getBlockState(pos);
    }

    @Test
    void webHangsOnTheFaceItIsPlacedOnAndInCorners() {
        BlockPos wall = new BlockPos(0, 5, 0), ceiling = new BlockPos(3, 5, 0), floor = new BlockPos(6, 5, 0);
        BlockState onWall = web(wall, Direction.NORTH);
        // KIND as these asserts set it: 0 wall, 1 ceiling, 2 floor, 3 ceiling with one wall, 4
        // ceiling with two walls.
        assertEquals(0, onWall.getValue(FluffyWebBlock.KIND));
        // A box ending below z 0.1 sits against the cell's north face.
        assertTrue(onWall.getShape(host.level, wall).bounds().maxZ < 0.1, "flat against the north wall");
        BlockState onCeiling = web(ceiling, Direction.UP);
        assertEquals(1, onCeiling.getValue(FluffyWebBlock.KIND));
        assertTrue(onCeiling.getShape(host.level, ceiling).bounds().minY > 0.9);
        BlockState onFloor = web(floor, Direction.DOWN);
        assertEquals(2, onFloor.getValue(FluffyWebBlock.KIND));
        assertTrue(onFloor.getShape(host.level, floor).bounds().maxY < 0.1);
        assertEquals(3, web(new BlockPos(9, 5, 0), Direction.UP, Direction.NORTH).getValue(FluffyWebBlock.KIND));
        assertEquals(4, web(new BlockPos(12, 5, 0), Direction.UP, Direction.NORTH, Direction.EAST).getValue(FluffyWebBlock.KIND));
        // The web has an outline but an empty collision shape, so entities pass into it.
        assertTrue(web(new BlockPos(15, 5, 0), Direction.NORTH).getCollisionShape(host.level, new BlockPos(15, 5, 0)).isEmpty());
    }

    @Test
    void webTakesAFloorLayerAndFollowsItsSupports() {
        BlockPos pos = new BlockPos(0, 5, 0);
        // Web on the north wall with stone below, so a floor layer has support.
        web(pos, Direction.NORTH, Direction.DOWN);
        player.setYRot(90.0F);
        // Using a web on the existing web adds a floor layer and keeps KIND at wall, instead of
        // replacing the block.
        host.use(player, new ItemStack(WebFeature.WEB_ITEM.get()), pos, Direction.SOUTH);
        BlockState layered = host.level.getBlockState(pos);
        assertEquals(0, layered.getValue(FluffyWebBlock.KIND));
        assertTrue(layered.getValue(FluffyWebBlock.FLOOR_LAYER));
        // Quarter turns from north, clockwise, put west at 3, matching the pallet layer values.
        assertEquals(3, layered.getValue(FluffyWebBlock.FLOOR_TURN), "the layer turned to the player, looking west");

        // Without the wall, the web becomes a floor web facing west, the turn its layer had.
        host.level.removeBlock(pos.north(), false);
        BlockState floorOnly = host.level.getBlockState(pos);
        assertEquals(2, floorOnly.getValue(FluffyWebBlock.KIND));
        assertEquals(Direction.WEST, floorOnly.getValue(FluffyWebBlock.FACING));
        // With no support left, the web is removed.
        host.level.removeBlock(pos.below(), false);
        assertTrue(host.level.getBlockState(pos).isAir());
    }

    @Test
    void webSlowsAnEntityInside() {
        BlockPos pos = new BlockPos(0, 5, 0);
        web(pos, Direction.UP);
        // caught starts inside the web's cell and free starts three blocks south. Both have no
        // gravity and move 0.2 along x.
        ItemEntity caught = new ItemEntity(host.level, 0.5, 5.2, 0.5, new ItemStack(Items.STICK));
        ItemEntity free = new ItemEntity(host.level, 0.5, 5.2, 3.5, new ItemStack(Items.STICK));
        for (ItemEntity item : new ItemEntity[] {caught, free}) {
            item.setNoGravity(true);
            item.setDeltaMovement(new Vec3(0.2, 0, 0));
            host.level.addFreshEntity(item);
        }
        host.tick(1);
        // Over one tick, free covers the full 0.2, while caught covers less than half of that.
        assertEquals(0.2, free.getX() - 0.5, 1.0E-6);
        assertTrue(caught.getX() - 0.5 < 0.1, "slowed in the web");
        assertTrue(host.level.getEntitiesOfClass(ItemEntity.class, new AABB(pos)).contains(caught));
    }
}
