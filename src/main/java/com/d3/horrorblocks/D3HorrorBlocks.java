/*
 * Serves as the mod's entry point. The loader constructs it with the mod event bus, which is
 * stored in the static MOD_BUS. The block, block entity, item and creative tab deferred registers
 * are then attached to that bus, and the feature and registration classes are instantiated in a
 * fixed order. MOD_BUS is assigned before anything else runs, so code reached later in the
 * constructor sees the bus rather than null.
 */
package com.d3.horrorblocks;

import com.d3.horrorblocks.apartment.ApartmentMailboxFeature;
import com.d3.horrorblocks.asphalt.AsphaltFeature;
import com.d3.horrorblocks.bags.TrashBagsFeature;
import com.d3.horrorblocks.bottle.BottleFeature;
import com.d3.horrorblocks.cans.CansFeature;
import com.d3.horrorblocks.carpet.UnderCarpetFeature;
import com.d3.horrorblocks.cigar.CigarFeature;
import com.d3.horrorblocks.cone.TrafficConeFeature;
import com.d3.horrorblocks.cracks.CracksFeature;
import com.d3.horrorblocks.crafting.BarricadeChoice;
import com.d3.horrorblocks.decor.CoffeeSounds;
import com.d3.horrorblocks.decor.DecorRegistration;
import com.d3.horrorblocks.hanging.OffsetChainFeature;
import com.d3.horrorblocks.kit.KitFeature;
import com.d3.horrorblocks.kit.KitInventory;
import com.d3.horrorblocks.largetrash.LargeTrashFeature;
import com.d3.horrorblocks.mailbox.MailboxFeature;
import com.d3.horrorblocks.pallet.PalletFeature;
import com.d3.horrorblocks.papers.PaperRegistration;
import com.d3.horrorblocks.registry.BarricadeRegistration;
import com.d3.horrorblocks.registry.BarricadeRegistration2;
import com.d3.horrorblocks.registry.BarricadeRegistration3;
import com.d3.horrorblocks.registry.BoardRegistration;
import com.d3.horrorblocks.registry.ModBlockEntities;
import com.d3.horrorblocks.registry.ModBlocks;
import com.d3.horrorblocks.registry.ModCreativeModeTabs;
import com.d3.horrorblocks.registry.ModItems;
import com.d3.horrorblocks.road.RoadRegistration;
import com.d3.horrorblocks.road.TallRoadRegistration;
import com.d3.horrorblocks.tool.PoseToolFeature;
import com.d3.horrorblocks.tool.VariantToolFeature;
import com.d3.horrorblocks.trash.TrashFeature;
import com.d3.horrorblocks.unlitlantern.UnlitLanternFeature;
import com.d3.horrorblocks.wallmoss.WallMossFeature;
import com.d3.horrorblocks.web.WebFeature;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod(D3HorrorBlocks.MOD_ID)
public final class D3HorrorBlocks
{
    public static final String MOD_ID = "after_the_end_decorations";
    /**
     * Mutable static that stays null until the constructor runs, and is reassigned if the class is
     * ever constructed again.
     */
    public static IEventBus MOD_BUS;

    /**
     * NeoForge injects the mod's own event bus through this constructor parameter.
     */
    public D3HorrorBlocks(IEventBus bus)
    {
        MOD_BUS = bus;
        // Attaches each deferred register to the bus so its entries are registered when the
        // registry events fire; later code that reads these entries depends on this happening
        // here.
        ModBlocks.BLOCKS.register(MOD_BUS);
        ModBlockEntities.BLOCK_ENTITIES.register(MOD_BUS);
        ModItems.ITEMS.register(MOD_BUS);
        ModCreativeModeTabs.CREATIVE_MODE_TABS.register(MOD_BUS);
        // Each of these objects is built only for whatever its constructor does; the references
        // are discarded at once.
        new BarricadeRegistration();
        new BarricadeRegistration2();
        new BarricadeRegistration3();
        new BoardRegistration();
        new BarricadeChoice();
        new DecorRegistration();
        new CoffeeSounds();
        new MailboxFeature();
        new PaperRegistration();
        new RoadRegistration();
        new TallRoadRegistration();
        new VariantToolFeature();
        new CansFeature();
        new KitFeature();
        new KitInventory();
        new PalletFeature();
        new WebFeature();
        new OffsetChainFeature();
        new ApartmentMailboxFeature();
        new PoseToolFeature();
        new CigarFeature();
        new BottleFeature();
        new TrashFeature();
        new LargeTrashFeature();
        new CracksFeature();
        new AsphaltFeature();
        new UnderCarpetFeature();
        new TrashBagsFeature();
        new WallMossFeature();
        new TrafficConeFeature();
        new UnlitLanternFeature();
    }
}
