/*
 * Client screen for ChoiceMenu. It draws three option panels, each with a double-size item icon,
 * the item's translated name and a choose button, plus a cancel button, the batch count and frames
 * for the 36 inventory slots. The buttons do not act locally: send passes the button number (0 to
 * 2 for a variant, 3 for cancel) to the server as an inventory button click for this menu, where
 * it is handled by ChoiceMenu.clickMenuButton. setup registers the screen factory for the
 * barricade menu type on the client mod bus.
 */
package com.d3.horrorblocks.crafting;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(
        modid = "after_the_end_decorations",
        bus = EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class ChoiceScreen
        extends AbstractContainerScreen<ChoiceMenu>
{
    public ChoiceScreen(
            final ChoiceMenu menu,
            final Inventory inventory,
            final Component title)
    {
        super(menu, inventory, title);
        // The 340 by 261 size matches the background fill in renderBg. The label positions are
        // relative to leftPos and topPos.
        imageWidth = 340;
        imageHeight = 261;
        inventoryLabelX = 89;
        inventoryLabelY = 161;
        titleLabelX = 12;
        titleLabelY = 10;
    }

    @SubscribeEvent
    public static void setup(final RegisterMenuScreensEvent event)
    {
        event.register(
                BarricadeChoice.MENU.get(),
                (final ChoiceMenu menu, final Inventory inventory, final Component title) ->
                        new ChoiceScreen(
                                menu, inventory, title));
    }

    @Override
    protected void init()
    {
        super.init();
        // Each choose button sits 99 pixels down inside its panel, and the buttons are 108 pixels
        // apart to line up with the panels.
        for (int i = 0; i < 3; i++)
        {
            // Copies the loop counter into a final local so each button's lambda captures its own
            // option.
            final int option = i;
            addRenderableWidget(
                    Button.builder(
                                    Component.translatable("gui.after_the_end_decorations.choose"),
                                    button -> send(option))
                            .bounds(leftPos + 12 + i * 108, topPos + 99, 100, 20)
                            .build());
        }
        addRenderableWidget(
                Button.builder(
                                Component.translatable("gui.cancel"),
                                button -> send(3))
                        .bounds(leftPos + 240, topPos + 10, 88, 20)
                        .build());
    }

    private void send(final int button)
    {
        // Nothing is sent unless the client and its game mode are both present.
        if (minecraft != null && minecraft.gameMode != null)
        {
            minecraft.gameMode.handleInventoryButtonClick(
                    menu.containerId,
                    button);
        }
    }

    @Override
    protected void renderBg(
            final GuiGraphics g, final float pt,
            final int rawX, final int rawY)
    {
        g.fill(
                leftPos,
                topPos,
                leftPos + 340,
                topPos + 261,
                0xff20252c);
        // Panels start 12 pixels in and repeat every 108 pixels, each 100 wide, so the third spans
        // 228 to 328 of the 340-pixel width.
        for (int r = 0; r < 3; r++)
        {
            int x = leftPos + 12 + r * 108;
            g.fill(
                    x,
                    topPos + 37,
                    x + 100,
                    topPos + 146,
                    0xff353c46);
            g.pose().pushPose();
            // Scaling by 2 makes the 16-pixel item 32 pixels wide, and the 34-pixel offset centres
            // it in the 100-pixel panel (34 + 32 + 34).
            g.pose().translate(x + 34, topPos + 44, 0);
            g.pose().scale(2, 2, 1);
            g.renderItem(
                    new ItemStack(BarricadeChoice.option(r)),
                    0,
                    0);
            g.pose().popPose();
            // Builds the same id that BarricadeChoice.option looks up, so each label names the
            // item drawn above it.
            String key =
                    r == 0
                            ? "window_barricade"
                            : "window_barricade_" + (r + 1);
            g.drawWordWrap(
                    font,
                    Component.translatable(
                            "block.after_the_end_decorations."
                                    + key),
                    x + 5,
                    topPos + 81,
                    90,
                    0xffffff);
        }
        // Each frame is 18 pixels and starts one pixel left of and above a slot position from
        // ChoiceMenu: 89 and 174 for the main rows, 232 for the hotbar.
        for (int y = 0; y < 3; y++)
        {
            for (int x = 0; x < 9; x++)
            {
                g.fill(
                        leftPos + 88 + x * 18,
                        topPos + 173 + y * 18,
                        leftPos + 106 + x * 18,
                        topPos + 191 + y * 18,
                        0xff555e69);
            }
        }
        for (int x = 0; x < 9; x++)
        {
            g.fill(
                    leftPos + 88 + x * 18,
                    topPos + 231,
                    leftPos + 106 + x * 18,
                    topPos + 249,
                    0xff555e69);
        }
    }

    @Override
    protected void renderLabels(
            final GuiGraphics g, final int x, final int y)
    {
        g.drawString(
                font,
                title,
                titleLabelX,
                titleLabelY,
                0xffffff,
                false);
        // The batch count comes from the menu's synced data slot and is drawn just below the
        // panels, which end at 146.
        g.drawString(
                font,
                Component.translatable(
                        "gui.after_the_end_decorations.choice_batch",
                        menu.getBatchSize()),
                12,
                148,
                0xb9c4d0,
                false);
        g.drawString(
                font,
                playerInventoryTitle,
                inventoryLabelX,
                inventoryLabelY,
                0xffffff,
                false);
    }

    @Override
    public void render(
            final GuiGraphics g, final int x, final int y,
            final float pt)
    {
        super.render(g, x, y, pt);
        // Tooltips are drawn after everything else so they appear over the widgets and slots.
        renderTooltip(g, x, y);
    }
}
