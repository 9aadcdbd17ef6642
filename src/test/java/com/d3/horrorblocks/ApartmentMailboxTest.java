/*
 * Plays the apartment mailbox through in a GameHost world. It places the mailbox against stone so
 * it faces south, then clicks its front at pixel heights to open doors and their compartment menu.
 * It checks that a door stays open while any viewer remains and that a sneak-click closes one.
 * Finally it checks that all 24 slots survive a save and load and drop when the block is broken.
 */
package com.d3.horrorblocks;

import com.d3.horrorblocks.apartment.ApartmentMailboxBlock;
import com.d3.horrorblocks.apartment.ApartmentMailboxEntity;
import com.d3.horrorblocks.apartment.ApartmentMailboxFeature;
import com.d3.horrorblocks.apartment.ApartmentMailboxMenu;
import com.d3.horrorblocks.apartment.ApartmentMailboxScreen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ApartmentMailboxTest {
    /**
     * JUnit builds a new instance per test method, so each test gets a fresh world.
     */
    private final GameHost host = new GameHost();
    private final BlockPos pos = new BlockPos(0, 1, 1);

    // An empty-handed right-click on the mailbox's front at a height in pixels
    private void click(ServerPlayer player, double pixels) {
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // The y of the hit selects the door: by MailboxRules.doorAt, 2 px is the bottom door (mask
        // bit 0), 8 px the middle (bit 1) and 14 px the top (bit 2).
        Vec3 hit = new Vec3(0.5, pos.getY() + pixels / 16.0, pos.getZ() + 0.4);
        player.gameMode.useItemOn(player, host.level, ItemStack.EMPTY, InteractionHand.MAIN_HAND, new BlockHitResult(hit, Direction.SOUTH, pos, false));
    }

    private double front() {
        // Largest z of the block outline in blocks; an open door sticking out pushes it past 0.75.
        return host.level.getBlockState(pos).getShape(host.level, pos).max(Direction.Axis.Z);
    }

    private int mask() {
        return ApartmentMailboxBlock.mask(host.level.getBlockState(pos));
    }

    @Test
    void doorsOpenOntoCompartmentsThatCloseWithTheirLastViewerAndMailIsKeptAndDropped() {
        host.level.setBlockAndUpdate(pos.north(), Blocks.STONE.defaultBlockState());
        ServerPlayer player = host.join("Tenant", 0.5, 1, 3.5, 180.0F);
        ServerPlayer neighbour = host.join("Neighbour", 1.5, 1, 3.5, 180.0F);
        host.use(player, new ItemStack(ApartmentMailboxFeature.ITEM.get()), pos.north(), Direction.SOUTH);
        assertEquals(Direction.SOUTH, host.level.getBlockState(pos).getValue(BlockStateProperties.HORIZONTAL_FACING));
        host.connect(player);

        click(player, 8.0);
        // The first click on a closed door only opens it, setting bit 1.
        assertEquals(2, mask(), "the middle door opens");
        assertTrue(host.level.played.contains(SoundEvents.IRON_TRAPDOOR_OPEN));
        assertTrue(front() > 0.75, "the open door swings out");
        // A second click on the now open door opens its compartment menu.
        click(player, 8.0);
        ApartmentMailboxMenu menu = assertInstanceOf(ApartmentMailboxMenu.class, player.containerMenu);
        assertInstanceOf(ApartmentMailboxScreen.class, Minecraft.getInstance().screen);
        // Eight compartment slots followed by the player's 27 inventory and 9 hotbar slots.
        assertEquals(8 + 36, menu.slots.size());
        assertFalse(menu.getSlot(0).mayPlace(new ItemStack(Items.STICK)));
        player.getInventory().setItem(0, new ItemStack(Items.PAPER, 3));
        // Index 8 + 27 is the first hotbar slot, which is player inventory slot 0 holding the
        // paper.
        menu.quickMoveStack(player, 8 + 27);
        ApartmentMailboxEntity mailbox = (ApartmentMailboxEntity) host.level.getBlockEntity(pos);
        // Each door owns eight of the entity's 24 slots, so the middle one's start at 8.
        assertTrue(mailbox.getItem(8).is(Items.PAPER), "the middle door's compartment holds slots 8 to 15");
        // 24 vertices per door, six faces of four each, for all three doors.
        assertEquals(3 * 24, Minecraft.getInstance().renderFrame(0.0F).buffers.get(RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS)).vertices.size(), "three doors drawn");

        click(neighbour, 8.0);
        Minecraft.getInstance().screen.onClose();
        // The tenant's screen is closed, yet the neighbour still has the menu open, so the door
        // stays open.
        assertEquals(2, mask(), "still open while the neighbour looks in");
        neighbour.closeContainer();
        assertEquals(0, mask());
        assertNull(Minecraft.getInstance().screen);

        click(player, 2.0);
        click(player, 14.0);
        // Bottom and top doors open give 1 + 4 = 5.
        assertEquals(5, mask());
        player.setShiftKeyDown(true);
        click(player, 2.0);
        assertEquals(4, mask(), "a sneak-click closes the bottom door");
        // The sneak-click opened no menu.
        assertSame(player.inventoryMenu, player.containerMenu);

        for (int slot = 0; slot < 24; slot++) mailbox.setItem(slot, new ItemStack(Items.PAPER));
        // A save and load through the full metadata tag must keep every slot.
        BlockEntity loaded = BlockEntity.loadStatic(pos, mailbox.getBlockState(), mailbox.saveWithFullMetadata(RegistryAccess.INSTANCE), RegistryAccess.INSTANCE);
        for (int slot = 0; slot < 24; slot++) assertTrue(((ApartmentMailboxEntity) loaded).getItem(slot).is(Items.PAPER));
        player.gameMode.destroyBlock(pos);
        List<ItemEntity> drops = host.level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1));
        // Dropped papers are summed over all item entities, since stacks may come out split or
        // merged.
        assertEquals(24, drops.stream().filter(e -> e.getItem().is(Items.PAPER)).mapToInt(e -> e.getItem().getCount()).sum());
    }
}
