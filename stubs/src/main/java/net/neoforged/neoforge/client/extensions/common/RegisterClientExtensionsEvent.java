// Stand-in for net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent (NeoForge 21.1).
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Later registrations overwrite earlier ones here; NeoForge throws on a duplicate.
 */
public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    public void registerBlock(IClientBlockExtensions extensions, Block... blocks) { for (Block block : blocks) IClientBlockExtensions.BY_BLOCK.put(block, extensions); }
    public void registerItem(IClientItemExtensions extensions, net.minecraft.world.level.ItemLike... items) { for (var item : items) IClientItemExtensions.BY_ITEM.put(item.asItem(), extensions); }
}
