/*
 * Drives the variant and pose tools through a hosted game and checks what they change. The first
 * test stacks cans on a stone floor and uses the variant tool where the player looks. Only one
 * can's colour may advance. It then swaps a barricade hung on a chain for the block VariantRules
 * names next, which must keep its facing and stay thin. Once the chain is gone the swap must be
 * refused. The second test reads item tooltips as plain strings and holds shift to reveal extra
 * lines, releasing shift in a finally block so later code starts with it up.
 */
package com.d3.horrorblocks;

import com.d3.horrorblocks.block.WindowBarricadeBlock3;
import com.d3.horrorblocks.cans.CansBlock;
import com.d3.horrorblocks.cans.CansFeature;
import com.d3.horrorblocks.decor.DecorRegistration;
import com.d3.horrorblocks.registry.BarricadeRegistration;
import com.d3.horrorblocks.tool.PoseToolFeature;
import com.d3.horrorblocks.tool.VariantRules;
import com.d3.horrorblocks.tool.VariantToolFeature;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ToolsTest {
    /**
     * JUnit builds a new test instance for each test method by default, so each test constructs
     * its own host.
     */
    private final GameHost host = new GameHost();

    @Test
    void variantToolRecoloursTheCanLookedAtAndTurnsABarricadeIntoTheNextVariant() {
        BlockPos pos = new BlockPos(0, 1, 0);
        // Pitch 90 in moveTo makes the player look straight down, so the look ray falls through x
        // 11/16 and z 4.5/16 of the block, the spot the first assertion expects to be the second
        // can.
        ServerPlayer player = host.join("Painter", 11 / 16.0, 4, 4.5 / 16, 0.0F);
        player.moveTo(11 / 16.0, 4, 4.5 / 16, 0.0F, 90.0F);
        host.level.setBlockAndUpdate(pos.below(), Blocks.STONE.defaultBlockState());
        // The first use places a can on the stone; the two further uses target the can's own cell,
        // which the COLOR_2 check below relies on.
        host.use(player, new ItemStack(CansFeature.ITEM.get()), pos.below(), Direction.UP);
        host.use(player, new ItemStack(CansFeature.ITEM.get()), pos, Direction.UP);
        host.use(player, new ItemStack(CansFeature.ITEM.get()), pos, Direction.UP);
        BlockState before = host.level.getBlockState(pos);
        host.use(player, new ItemStack(VariantToolFeature.TOOL.get()), pos, Direction.UP);
        // Colours cycle through 0 to 2: a second can at 2 becomes (2 + 1) % 3 = 0. The whole state
        // is compared, so every other property must stay as it was.
        int colour = (before.getValue(CansBlock.COLOR_2) + 1) % 3;
        assertEquals(before.setValue(CansBlock.COLOR_2, colour), host.level.getBlockState(pos), "only the second can, under the player's look");

        // The barricade is expected one block south of the chain, because the item is used on the
        // chain's south face.
        BlockPos chain = new BlockPos(4, 1, 0), barricade = chain.south();
        host.level.setBlockAndUpdate(chain, Blocks.CHAIN.defaultBlockState());
        host.use(player, new ItemStack(BarricadeRegistration.WINDOW_BARRICADE_ITEM.get()), chain, Direction.SOUTH);
        BlockState first = host.level.getBlockState(barricade);
        assertEquals(InteractionResult.CONSUME, host.use(player, new ItemStack(VariantToolFeature.TOOL.get()), barricade, Direction.SOUTH));
        BlockState next = host.level.getBlockState(barricade);
        // Blocks are compared by registry id string: the new block's id must be exactly
        // VariantRules.next of the old block's id.
        assertEquals(VariantRules.next(BuiltInRegistries.BLOCK.getKey(first.getBlock()).toString()), BuiltInRegistries.BLOCK.getKey(next.getBlock()).toString());
        assertEquals(Direction.SOUTH, next.getValue(WindowBarricadeBlock3.FACING));
        assertTrue(next.getValue(WindowBarricadeBlock3.THIN), "still thin on its chain");

        // UPDATE_CLIENTS alone sends no neighbour updates, so the barricade stays in place, still
        // thin, though its chain is gone.
        host.level.setBlock(chain, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        assertEquals(InteractionResult.FAIL, host.use(player, new ItemStack(VariantToolFeature.TOOL.get()), barricade, Direction.SOUTH));
        // assertSame holds because block states are shared instances, so an unchanged block
        // returns the very same state object.
        assertSame(next, host.level.getBlockState(barricade), "the next one could not stand there");
    }

    /**
     * Builds a fresh stack and asks for its tooltip with the client's level and player, so a
     * client player must be connected first. Each line is flattened to its plain string, which the
     * assertions below expect to be the bare translation key.
     */
    private static List<String> tooltip(Item item) {
        var minecraft = Minecraft.getInstance();
        return new ItemStack(item).getTooltipLines(Item.TooltipContext.of(minecraft.level), minecraft.player, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    @Test
    void theToolsAndWhatTheyWorkOnShowTheirHintInTheirTooltip() {
        // Connecting gives the client a level and player, which the tooltip helper reads.
        host.connect(host.join("Reader", 0.5, 1, 0.5, 0.0F));
        // Index 0 is the item's name line, so index 1 is the first line the tool adds.
        assertEquals("item.after_the_end_decorations.variant_tool.hint", tooltip(VariantToolFeature.TOOL.get()).get(1));
        assertEquals("tooltip.after_the_end_decorations.pose_tool.action", tooltip(PoseToolFeature.TOOL.get()).get(1));
        // Without shift the coffee item shows exactly its name and the line that says to hold
        // shift.
        assertEquals(List.of("block.after_the_end_decorations.coffee", "tooltip.after_the_end_decorations.switch_tool.shift"), tooltip(DecorRegistration.COFFEE_ITEM.get()));
        // Without shift the cans show only their name.
        assertEquals(1, tooltip(CansFeature.ITEM.get()).size());
        Minecraft.getInstance().options.keyShift.setDown(true);
        try {
            // With shift held, a third line appears at index 2, naming what the pose tool does to
            // this item.
            assertEquals("tooltip.after_the_end_decorations.pose_tool.coffee", tooltip(DecorRegistration.COFFEE_ITEM.get()).get(2));
            assertEquals("tooltip.after_the_end_decorations.pose_tool.cans", tooltip(CansFeature.ITEM.get()).get(2));
        } finally {
            Minecraft.getInstance().options.keyShift.setDown(false);
        }
    }
}
