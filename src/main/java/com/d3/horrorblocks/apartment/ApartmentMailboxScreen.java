/*
 * Client screen for the mailbox menu, assembled from pieces of the vanilla large-chest texture
 * into a 176 × 161 panel. renderBg draws the 17-pixel top edge, then a grey 48-pixel band with
 * side borders, then the 96-pixel inventory section, and finally eight slot frames over the band.
 * setup registers this screen for the menu type on the mod bus, and only on the client.
 */
package com.d3.horrorblocks.apartment;

import com.d3.horrorblocks.D3HorrorBlocks;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = D3HorrorBlocks.MOD_ID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class ApartmentMailboxScreen extends AbstractContainerScreen<ApartmentMailboxMenu> {

    private static final ResourceLocation CHEST = ResourceLocation.fromNamespaceAndPath("minecraft",
        "textures/gui/container/generic_54.png");

    public ApartmentMailboxScreen(ApartmentMailboxMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 176;
        // The height is 161, which is 17 for the top edge, plus 48 for the band, plus 96 for the
        // inventory section.
        imageHeight = 161;
        // The band ends at y 65, so the inventory label at 67 sits just below it.
        inventoryLabelY = 67;
    }

    @SubscribeEvent
    public static void setup(RegisterMenuScreensEvent event) {
        event.register(ApartmentMailboxFeature.MENU.get(), ApartmentMailboxScreen::new);
    }

    @Override
    protected void renderBg(GuiGraphics gui, float partial, int mouseX, int mouseY) {
        gui.blit(CHEST, leftPos, topPos, 0, 0, 176, 17);
        // The grey fill covers the interior of the band between the two 7-pixel side borders
        // blitted next.
        gui.fill(leftPos + 7, topPos + 17, leftPos + 169, topPos + 65, 0xFFC6C6C6);
        gui.blit(CHEST, leftPos, topPos + 17, 0, 17, 7, 48);
        gui.blit(CHEST, leftPos + 169, topPos + 17, 169, 17, 7, 48);
        gui.blit(CHEST, leftPos, topPos + 65, 0, 126, 176, 96);
        for (int i = 0; i < 8; i++) {
            // Each frame sits one pixel up and left of its menu slot, at x 17 + i * 18 and y 28,
            // because an 18-pixel frame surrounds a 16-pixel item area.
            gui.blit(CHEST, leftPos + 16 + i * 18, topPos + 27, 7, 17, 18, 18);
        }
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partial) {
        super.render(gui, mouseX, mouseY, partial);
        // Called after super.render so the tooltip of the hovered slot draws over everything else.
        renderTooltip(gui, mouseX, mouseY);
    }
}
