/*
 * Checks looting a trash can from the client's view. An empty-hand use on the can's upper cell
 * opens the lid and leans the camera up and over it. Some ticks later a chest menu opens, and
 * closing that menu shuts the lid. Escape pressed during the lean cancels it, so no menu opens and
 * the lid shuts. The looter helper lays a floor, connects a player standing in front of the can's
 * south face, places the can and uses it.
 */
package com.d3.horrorblocks;

import com.d3.horrorblocks.largetrash.LargeTrashFeature;
import com.d3.horrorblocks.trash.TrashBlock;
import com.d3.horrorblocks.trash.TrashFeature;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import static org.junit.jupiter.api.Assertions.*;

class TrashLootTest {
    private final GameHost host = new GameHost();
    private final Minecraft minecraft = Minecraft.getInstance();
    private final BlockPos can = new BlockPos(0, 1, 0);

    private ServerPlayer looter(String name, ItemStack item) {
        for (int x = -2; x <= 3; x++) for (int z = -2; z <= 3; z++) host.level.setBlockAndUpdate(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState());
        // z 1.6 puts the player 0.6 south of the can's front face, within reach of its upper cell.
        ServerPlayer player = host.join(name, 0.5, 1, 1.6, 180);
        host.connect(player);
        host.use(player, item, can.below(), Direction.UP);
        host.use(player, ItemStack.EMPTY, can.above(), Direction.SOUTH);
        return player;
    }

    @Test
    void rightClickOpensTheLidLeansTheCameraInAndOpensTheChestMenu() {
        ServerPlayer player = looter("Looter", new ItemStack(TrashFeature.ITEM.get()));
        assertTrue(minecraft.level.getBlockState(can.above()).getValue(TrashBlock.OPEN));
        host.tick(4);
        Vec3 eye = minecraft.player.getEyePosition();
        minecraft.renderFrame(0.0F);
        Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();
        // Four ticks in, the camera has moved more than 0.3 north of the eyes and risen above
        // them.
        assertTrue(camera.z < eye.z - 0.3 && camera.y > eye.y, "leans up and over the can: " + camera);
        assertTrue(minecraft.gameRenderer.getMainCamera().getXRot() > 10, "looks down into the can");
        // No screen yet: the menu comes only after the lean.
        assertNull(minecraft.screen);

        host.tick(10);
        assertInstanceOf(ContainerScreen.class, minecraft.screen);
        // Three rows of 9 give 27 slots for a small can.
        assertEquals(27, ((ChestMenu) player.containerMenu).getRowCount() * 9);
        // The client's menu adds the player's 36 inventory slots to the can's 27.
        assertEquals(27 + 36, minecraft.player.containerMenu.slots.size());
        minecraft.screen.onClose();
        host.tick(1);
        // One tick after the screen closes, the lid is shut on the server.
        assertFalse(host.level.getBlockState(can).getValue(TrashBlock.OPEN), "the lid closes with the menu");

        BlockPos large = can.relative(Direction.EAST, 2);
        host.use(player, new ItemStack(LargeTrashFeature.ITEM.get()), large.below(), Direction.UP);
        host.use(player, ItemStack.EMPTY, large, Direction.SOUTH);
        host.tick(14);
        // Fourteen ticks after using the large can, its 36 slots appear alongside the player's 36.
        assertEquals(36 + 36, minecraft.player.containerMenu.slots.size());
        minecraft.screen.onClose();
        host.tick(1);
    }

    @Test
    void escapeCancelsTheLootingAndTheServerDropsThePendingMenu() {
        ServerPlayer player = looter("Quitter", new ItemStack(TrashFeature.ITEM.get()));
        host.tick(3);
        // Escape is pressed three ticks in, well before the menu would open.
        minecraft.keyboardHandler.keyPress(minecraft.getWindow().getWindow(), GLFW.GLFW_KEY_ESCAPE, 0, GLFW.GLFW_PRESS, 0);
        host.tick(20);
        assertNull(minecraft.screen);
        // The server never switched to the can's menu, so the player's own inventory menu is still
        // the open one.
        assertSame(player.inventoryMenu, player.containerMenu);
        assertFalse(host.level.getBlockState(can).getValue(TrashBlock.OPEN));
    }
}
