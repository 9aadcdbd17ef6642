/*
 * Draws the mailbox menu on the client and is registered against MENU when the mod bus fires
 * RegisterMenuScreensEvent. The background is pieced together from the vanilla 54-slot chest
 * texture: its top strip, a flat-filled middle band framed by the texture's side borders, its
 * player-inventory section, and four slot frames. renderLabels adds the title, a hint line and the
 * inventory title, and render adds hover tooltips.
 */
package com.d3.horrorblocks.mailbox;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = "after_the_end_decorations", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class MailboxScreen extends AbstractContainerScreen<MailboxMenu>
{
    private static final ResourceLocation CHEST = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/gui/container/generic_54.png");

    public MailboxScreen(MailboxMenu menu, Inventory inventory, Component title)
    {
        super(menu, inventory, title);
        // A height of 161 is the 17-pixel header plus the 48-pixel middle band plus the 96-pixel
        // inventory part, and the inventory label at y 67 sits just below the band, which ends at
        // 65.
        imageWidth = 176;
        imageHeight = 161;
        inventoryLabelY = 67;
    }

    @SubscribeEvent
    public static void setup(RegisterMenuScreensEvent event) {event.register(MailboxFeature.MENU.get(), MailboxScreen::new);}

    protected @Override void renderBg(GuiGraphics gui, float partialTicks, int mouseX, int mouseY)
    {
        gui.blit(CHEST, leftPos, topPos, 0, 0, 176, 17);
        // The middle band between the side borders is filled with one flat colour in place of the
        // chest's slot grid.
        gui.fill(leftPos + 7, topPos + 17, leftPos + 169, topPos + 65, -3750202);
        gui.blit(CHEST, leftPos, topPos + 17, 0, 17, 7, 48);
        gui.blit(CHEST, leftPos + 169, topPos + 17, 169, 17, 7, 48);
        // The chest's inventory section starts at v 126 in the texture and is 96 pixels tall.
        gui.blit(CHEST, leftPos, topPos + 65, 0, 126, 176, 96);

        // Each frame is drawn one pixel up and left of its menu slot at 53 + i * 18 and 28, so the
        // item sits inside the 18-pixel frame.
        for (int i = 0; i < 4; ++i) {gui.blit(CHEST, leftPos + 52 + i * 18, topPos + 27, 7, 17, 18, 18);}
    }

    protected @Override void renderLabels(GuiGraphics gui, int mouseX, int mouseY)
    {
        gui.drawString(font, title, titleLabelX, titleLabelY, 4210752, false);
        // The hint line sits at y 52, inside the middle band below the slots.
        gui.drawString(font, Component.translatable("gui.after_the_end_decorations.mailbox_hint"), 8, 52, 4210752, false);
        gui.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 4210752, false);
    }

    public @Override void render(GuiGraphics gui, int mouseX, int mouseY, float partialTicks)
    {
        super.render(gui, mouseX, mouseY, partialTicks);

        // Tooltips are drawn after super.render so they appear above the slots and items.
        this.renderTooltip(gui, mouseX, mouseY);
    }
}
