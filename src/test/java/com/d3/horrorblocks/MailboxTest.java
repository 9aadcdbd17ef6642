/*
 * Checks the mailbox: it opens its menu and client screen, its first slot takes only mail, and
 * moved mail is saved, shown again when reopened, and dropped on breaking. Items are moved with
 * quickMoveStack from the player's hotbar indices, and the server's MailboxEntity is read directly
 * to confirm where they ended up.
 */
package com.d3.horrorblocks;

import com.d3.horrorblocks.decor.DecorRegistration;
import com.d3.horrorblocks.mailbox.MailboxEntity;
import com.d3.horrorblocks.mailbox.MailboxMenu;
import com.d3.horrorblocks.mailbox.MailboxScreen;
import com.d3.horrorblocks.papers.PaperRegistration;

import net.minecraft.client.Minecraft;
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

class MailboxTest {
    private final GameHost host = new GameHost();

    @Test
    void mailboxOpensItsMenuTakesOnlyMailAndKeepsAndDropsIt() {
        BlockPos pos = new BlockPos(0, 1, 0);
        host.level.setBlockAndUpdate(pos.below(), Blocks.STONE.defaultBlockState());
        ServerPlayer player = host.join("Postman", 0.5, 1, 3.5, 180.0F);
        host.use(player, new ItemStack(DecorRegistration.MAILBOX_ITEM.get()), pos.below(), Direction.UP);
        host.connect(player);

        host.use(player, ItemStack.EMPTY, pos, Direction.SOUTH);
        MailboxMenu menu = assertInstanceOf(MailboxMenu.class, player.containerMenu);
        assertInstanceOf(MailboxScreen.class, Minecraft.getInstance().screen);
        // Four mailbox slots, then the player's 27 main and 9 hotbar slots.
        assertEquals(4 + 36, menu.slots.size());
        assertFalse(menu.getSlot(0).mayPlace(new ItemStack(Items.STICK)));
        assertTrue(menu.getSlot(0).mayPlace(new ItemStack(PaperRegistration.DOCUMENTS_ITEM.get())));

        player.getInventory().setItem(1, new ItemStack(Items.PAPER, 5));
        player.getInventory().setItem(2, new ItemStack(Items.STICK));
        // 4 + 27 + 1 and 4 + 27 + 2 are hotbar slots 1 and 2 in the menu, holding the paper and
        // the stick.
        menu.quickMoveStack(player, 4 + 27 + 1);
        menu.quickMoveStack(player, 4 + 27 + 2);
        MailboxEntity mailbox = (MailboxEntity) host.level.getBlockEntity(pos);
        // All five papers go into slot 0, and slots 1 to 3 stay empty.
        assertEquals(5, mailbox.getItem(0).getCount());
        assertTrue(mailbox.getItem(0).is(Items.PAPER));
        for (int slot = 1; slot < 4; slot++) assertTrue(mailbox.getItem(slot).isEmpty());
        // The stick is refused and stays in the player's inventory.
        assertEquals(1, player.getInventory().countItem(Items.STICK), "the stick stays with the player");

        BlockEntity loaded = BlockEntity.loadStatic(pos, mailbox.getBlockState(), mailbox.saveWithFullMetadata(RegistryAccess.INSTANCE), RegistryAccess.INSTANCE);
        assertTrue(((MailboxEntity) loaded).getItem(0).is(Items.PAPER));

        // Closing and reopening means the client's new menu must show the stored mail.
        player.closeContainer();
        host.use(player, ItemStack.EMPTY, pos, Direction.SOUTH);
        assertEquals(5, Minecraft.getInstance().player.containerMenu.getSlot(0).getItem().getCount(), "the reopened mailbox shows its mail on the client");
        // The menu is closed before breaking, so the block is removed with no menu open.
        player.closeContainer();
        player.gameMode.destroyBlock(pos);
        assertTrue(host.level.getBlockState(pos).isAir());
        // Breaking drops all five papers. Counts are summed over paper entities within one block
        // of the mailbox.
        assertEquals(5, host.level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1)).stream().filter(e -> e.getItem().is(Items.PAPER)).mapToInt(e -> e.getItem().getCount()).sum());
    }
}
