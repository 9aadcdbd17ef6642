/*
 * Client screen for the kit menu, registered for the kit menu type during screen registration. It
 * builds a short chest-style background from the vanilla large chest texture: the title strip, a
 * plain grey body between the texture's left and right borders, the player inventory section, and
 * five slot frames placed under the kit's slots.
 */
package com.d3.horrorblocks.kit;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = "after_the_end_decorations", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class KitScreen extends AbstractContainerScreen<KitMenu> {
    private static final ResourceLocation CHEST = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/gui/container/generic_54.png");

    public KitScreen(KitMenu kitMenu, Inventory inventory, Component component) {
        super(kitMenu, inventory, component);
        imageWidth = 176;
        // 17 for the title strip, 48 for the body and 96 for the inventory section add up to 161.
        imageHeight = 161;
        // Sits just below y 65, where the inventory section begins.
        inventoryLabelY = 67;
    }

    @SubscribeEvent
    public static void setup(RegisterMenuScreensEvent event) {
        event.register(KitInventory.MENU.get(), KitScreen::new);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        guiGraphics.blit(CHEST, leftPos, topPos, 0, 0, 176, 17);
        // Opaque light grey covering the body between the two side borders.
        guiGraphics.fill(leftPos + 7, topPos + 17, leftPos + 169, topPos + 65, 0xFFC6C6C6);
        guiGraphics.blit(CHEST, leftPos, topPos + 17, 0, 17, 7, 48);
        guiGraphics.blit(CHEST, leftPos + 169, topPos + 17, 169, 17, 7, 48);
        // Texture row 126 is where the player inventory section starts in the chest image.
        guiGraphics.blit(CHEST, leftPos, topPos + 65, 0, 126, 176, 96);
        // Each 18-pixel frame sits one pixel up and left of its slot at 44 + i * 18, 28, so the
        // item sits inside the border.
        for (int i = 0; i < 5; i++) guiGraphics.blit(CHEST, leftPos + 43 + i * 18, topPos + 27, 7, 17, 18, 18);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // Drawn after super.render so the tooltip appears on top of the slots and items.
        renderTooltip(guiGraphics, mouseX, mouseY);
    }
}
