/*
 * Checks that ids under the d3_horror_blocks namespace, and the wall_web id in the current
 * namespace, resolve to the mod's present blocks and items. It then checks that a saved mailbox
 * whose block entity id and stored item id use the old namespace still loads with its contents.
 */
package com.d3.horrorblocks;

import com.d3.horrorblocks.column.ColumnFeature;
import com.d3.horrorblocks.decor.DecorRegistration;
import com.d3.horrorblocks.mailbox.MailboxEntity;
import com.d3.horrorblocks.papers.PaperRegistration;
import com.d3.horrorblocks.web.WebFeature;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class NamespaceMigrationTest {
    private final GameHost host = new GameHost();

    /**
     * Builds an id in the d3_horror_blocks namespace for the given path.
     */
    private static ResourceLocation old(String path) {
        return ResourceLocation.fromNamespaceAndPath("d3_horror_blocks", path);
    }

    @Test
    void aWorldSavedWithOldIdsLoadsThemAsTheModsBlocksAndItems() {
        // assertSame shows the old id resolves to the very same block or item object, not a copy.
        assertSame(ColumnFeature.BLOCK, BuiltInRegistries.BLOCK.get(old("quartz_column")));
        assertSame(DecorRegistration.COFFEE_ITEM.get(), BuiltInRegistries.ITEM.get(old("coffee")));
        // wall_web in the current namespace resolves to both the web block and the web item.
        ResourceLocation wallWeb = ResourceLocation.fromNamespaceAndPath(D3HorrorBlocks.MOD_ID, "wall_web");
        assertSame(WebFeature.WEB.get(), BuiltInRegistries.BLOCK.get(wallWeb));
        assertSame(WebFeature.WEB_ITEM.get(), BuiltInRegistries.ITEM.get(wallWeb));

        BlockPos pos = new BlockPos(0, 1, 0);
        host.level.setBlockAndUpdate(pos, DecorRegistration.MAILBOX.get().defaultBlockState());
        MailboxEntity mailbox = (MailboxEntity) host.level.getBlockEntity(pos);
        mailbox.setItem(0, new ItemStack(PaperRegistration.NEWSPAPERS_ITEM.get(), 3));
        // The tag is saved normally, then the block entity id and the first stored item's id are
        // rewritten to old ids.
        CompoundTag saved = mailbox.saveWithFullMetadata(RegistryAccess.INSTANCE);
        saved.putString("id", old("mailbox").toString());
        saved.getList("Items", Tag.TAG_COMPOUND).getCompound(0).putString("id", old("newspapers").toString());

        // Loading the rewritten tag still gives newspapers in slot 0 and keeps the count of 3.
        MailboxEntity loaded = (MailboxEntity) BlockEntity.loadStatic(pos, mailbox.getBlockState(), saved, RegistryAccess.INSTANCE);
        assertTrue(loaded.getItem(0).is(PaperRegistration.NEWSPAPERS_ITEM.get()));
        assertEquals(3, loaded.getItem(0).getCount());
    }
}
