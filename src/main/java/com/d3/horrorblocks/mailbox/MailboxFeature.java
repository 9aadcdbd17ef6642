/*
 * Registers the mailbox block entity type and menu type through deferred registers and defines the
 * item tag that decides what a mailbox may hold. Constructing an instance attaches both registers
 * to the mod event bus, and the ENTITY and MENU suppliers are read only through get after that.
 * allowed is the one rule the entity, the menu slots and quick-move all share.
 */
package com.d3.horrorblocks.mailbox;

import com.d3.horrorblocks.D3HorrorBlocks;
import com.d3.horrorblocks.decor.DecorRegistration;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MailboxFeature
{
    /**
     * Only items in this tag may be placed in a mailbox.
     */
    public static final TagKey<Item> CONTENTS = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("after_the_end_decorations", "mailbox_contents"));
    public static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "after_the_end_decorations");
    /**
     * The type is bound to the single mailbox block, and build(null) means no data fixer type.
     */
    public static final Supplier<BlockEntityType<MailboxEntity>> ENTITY = ENTITIES.register("mailbox", () -> BlockEntityType.Builder.of(MailboxEntity::new, DecorRegistration.MAILBOX.get()).build(null));
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(BuiltInRegistries.MENU, "after_the_end_decorations");
    /**
     * The factory is the two-argument MailboxMenu constructor, which backs the menu with its own
     * four-slot container.
     */
    public static final Supplier<MenuType<MailboxMenu>> MENU = MENUS.register("mailbox", () -> new MenuType<>(MailboxMenu::new, FeatureFlags.DEFAULT_FLAGS));

    /**
     * Empty stacks are never allowed, which is why setItem checks emptiness on its own.
     */
    public static boolean allowed(ItemStack stack) {return !stack.isEmpty() && stack.is(CONTENTS);}

    public MailboxFeature()
    {
        IEventBus bus = D3HorrorBlocks.MOD_BUS;

        ENTITIES.register(bus);
        MENUS.register(bus);
    }
}
