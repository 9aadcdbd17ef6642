/*
 * Checks the kit block end to end: placing it, opening its menu from the server, the client's
 * screen and sounds, the animated door, moving items in, saving and loading, and the drops when it
 * breaks. door renders one client frame and returns the x coordinates of vertices drawn in the
 * cutout block-atlas layer. Comparing these lists before and after opening and closing shows
 * whether the door is drawn swung or shut.
 */
package com.d3.horrorblocks;

import com.d3.horrorblocks.kit.KitEntity;
import com.d3.horrorblocks.kit.KitFeature;
import com.d3.horrorblocks.kit.KitInventory;
import com.d3.horrorblocks.kit.KitMenu;
import com.d3.horrorblocks.kit.KitScreen;

import java.util.List;

import com.mojang.blaze3d.vertex.BufferBuilder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class KitTest {
    private final GameHost host = new GameHost();

    private List<Float> door() {
        BufferBuilder buffer = Minecraft.getInstance().renderFrame(0.0F).buffers.get(RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS));
        return buffer.vertices.stream().map(v -> v.x).toList();
    }

    @Test
    void kitOpensItsMenuSwingsItsDoorWithSoundsAndKeepsAndDropsItsContents() {
        BlockPos pos = new BlockPos(0, 1, 0);
        host.level.setBlockAndUpdate(pos.below(), Blocks.STONE.defaultBlockState());
        ServerPlayer player = host.join("Medic", 0.5, 1, 3.5, 180.0F);
        host.use(player, new ItemStack(KitFeature.KIT_ITEM.get()), pos.below(), Direction.UP);
        // The client joins after placing, so it receives the kit and its block entity at pos.
        host.connect(player);
        KitEntity kit = (KitEntity) Minecraft.getInstance().level.getBlockEntity(pos);
        // Baseline vertex positions with the door shut.
        List<Float> closed = door();

        host.use(player, ItemStack.EMPTY, pos, Direction.SOUTH);
        KitMenu menu = assertInstanceOf(KitMenu.class, player.containerMenu);
        assertInstanceOf(KitScreen.class, Minecraft.getInstance().screen);
        // Five kit slots come before the player's 36: 27 main slots, then 9 hotbar slots.
        assertEquals(5 + 36, menu.slots.size());
        assertTrue(Minecraft.getInstance().level.played.contains(KitInventory.OPEN.get()));
        assertTrue(kit.isDoorOpen(), "the client's kit hears the door open");
        // Ten ticks bring the door's progress up to 1.0.
        host.tick(10);
        assertEquals(1.0F, kit.getDoorProgress(0.0F));
        assertNotEquals(closed, door(), "the door is drawn swung open");

        player.getInventory().setItem(0, new ItemStack(Items.STICK, 4));
        // Menu index 5 + 27 is the first hotbar slot, which is inventory slot 0, where the four
        // sticks were put.
        menu.quickMoveStack(player, 5 + 27);
        // Closing the screen closes the door: the close sound plays and, after ten ticks, the door
        // is drawn as at the start.
        Minecraft.getInstance().screen.onClose();
        assertTrue(Minecraft.getInstance().level.played.contains(KitInventory.CLOSE.get()));
        assertFalse(kit.isDoorOpen());
        host.tick(10);
        assertEquals(closed, door());

        KitEntity served = (KitEntity) host.level.getBlockEntity(pos);
        assertEquals(4, served.getItem(0).getCount());
        // The server entity is saved and reloaded, and the stick must still be in slot 0.
        BlockEntity loaded = BlockEntity.loadStatic(pos, served.getBlockState(), served.saveWithFullMetadata(RegistryAccess.INSTANCE), RegistryAccess.INSTANCE);
        assertTrue(((KitEntity) loaded).getItem(0).is(Items.STICK));
        player.gameMode.destroyBlock(pos);
        // Breaking the kit drops the four sticks. Counts are summed over every stick entity within
        // one block, in case the drop is split.
        assertEquals(4, host.level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1)).stream().filter(e -> e.getItem().is(Items.STICK)).mapToInt(e -> e.getItem().getCount()).sum());
    }
}
