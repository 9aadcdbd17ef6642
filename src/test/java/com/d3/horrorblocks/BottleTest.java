/*
 * Checks the smashable bottle through the GameHost harness: placing and picking it up, smashing it
 * on a block edge as a timed action, the cases that cancel or refuse that action, and the client's
 * hint, first-person strike and third-person pose. Each test builds a small world, drives the
 * server player through gameMode calls, and advances time with host.tick. It then checks block
 * states, inventory counts, recorded sounds and particles, and captured render buffers. The static
 * GUI list is the only state shared between tests, so any test that reads it clears it before
 * rendering.
 */
package com.d3.horrorblocks;

import com.d3.horrorblocks.bottle.BottleBreakAction;
import com.d3.horrorblocks.bottle.BottleFeature;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class BottleTest {
    /**
     * Static because the listener that fills it is registered once, in the static initializer, and
     * outlives each test instance; stale entries stay until a test clears it.
     */
    private static final List<String> GUI = new ArrayList<>();

    static {
        // LOWEST priority runs this listener after the others on the bus, so the copy of the
        // graphics' drawn list includes whatever they added in the same frame.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, (RenderGuiEvent.Post event) -> GUI.addAll(event.getGuiGraphics().drawn));
    }

    private final GameHost host = new GameHost();
    private final BlockPos stone = new BlockPos(0, 0, 0);
    /**
     * A point on the top face (y 1.0) of the stone, centred in x and 0.05 short of its south side
     * at z 1.0. This is the edge nearest the player; the centre point (0.5, 1.0, 0.5) used
     * elsewhere is not an edge.
     */
    private final Vec3 edge = new Vec3(0.5, 1.0, 0.95);

    /**
     * Puts stone at the origin before joining, so every test starts with the same support block.
     * Yaw 180 faces north, so the player at z 2.5 looks back toward the stone.
     */
    private ServerPlayer player() {
        host.level.setBlockAndUpdate(stone, Blocks.STONE.defaultBlockState());
        return host.join("Smasher", 0.5, 1, 2.5, 180.0F);
    }

    /**
     * Calls useItemOn directly instead of host.use so the exact hit point, edge or centre, can be
     * chosen. It returns the InteractionResult so a test can assert that the smash was accepted.
     */
    private InteractionResult click(ServerPlayer player, BlockPos pos, Vec3 at) {
        return player.gameMode.useItemOn(player, host.level, player.getMainHandItem(), InteractionHand.MAIN_HAND, new BlockHitResult(at, Direction.UP, pos, false));
    }

    @Test
    void bottleIsPlacedOnABlockAndPickedUpWithARightClick() {
        ServerPlayer player = player();
        // Using the bottle on the stone's UP face places it in the block above, which the next
        // line checks.
        host.use(player, new ItemStack(BottleFeature.ITEM.get()), stone, Direction.UP);
        assertTrue(host.level.getBlockState(stone.above()).is(BottleFeature.BOTTLE.get()));
        assertTrue(player.getMainHandItem().isEmpty());
        // An empty-hand use on the placed bottle removes it and puts one bottle back in the
        // inventory.
        host.use(player, ItemStack.EMPTY, stone.above(), Direction.UP);
        assertTrue(host.level.getBlockState(stone.above()).isAir());
        assertEquals(1, player.getInventory().countItem(BottleFeature.ITEM.get()));
    }

    @Test
    void smashOnAFreeEdgeLeavesABrokenBottleAndBlocksUseAttackAndMiningMeanwhile() {
        ServerPlayer player = player(), victim = host.join("Victim", 1.5, 1, 2.5, 0.0F);
        player.setGameMode(GameType.CREATIVE);
        // Connecting creates the client side, which the particle check and the client busy check
        // below need.
        host.connect(player);
        BlockPos mined = new BlockPos(3, 0, 0);
        host.level.setBlockAndUpdate(mined, Blocks.STONE.defaultBlockState());
        ItemStack bottles = new ItemStack(BottleFeature.ITEM.get(), 3);
        bottles.set(DataComponents.CUSTOM_NAME, Component.literal("Molly"));
        player.setItemInHand(InteractionHand.MAIN_HAND, bottles);

        assertEquals(InteractionResult.SUCCESS, click(player, stone, edge));
        assertTrue(BottleBreakAction.busy(player));
        // While the smash is busy, a centre click (which would otherwise place a bottle above the
        // stone), an attack and a mining start are all tried; the three assertions below show that
        // none took effect.
        click(player, stone, new Vec3(0.5, 1.0, 0.5));
        player.attack(victim);
        player.gameMode.handleBlockBreakAction(mined, PlayerInteractEvent.LeftClickBlock.Action.START, Direction.UP);
        assertTrue(host.level.getBlockState(stone.above()).isAir(), "use is blocked");
        assertEquals(20.0F, victim.getHealth(), "attack is blocked");
        assertFalse(host.level.getBlockState(mined).isAir(), "mining is blocked");

        // After 28 ticks the intact bottle is still in hand, and the 29th tick swaps it for the
        // broken one. That is the impact moment the render test also targets with tick(28).
        host.tick(28);
        assertTrue(player.getMainHandItem().is(BottleFeature.ITEM.get()));
        host.tick(1);
        ItemStack broken = player.getMainHandItem();
        assertTrue(broken.is(BottleFeature.BROKEN.get()));
        assertEquals("Molly", broken.getHoverName().getString());
        // Three bottles went in: one became the broken bottle in hand and two intact ones remain
        // elsewhere in the inventory.
        assertEquals(2, player.getInventory().countItem(BottleFeature.ITEM.get()));
        assertTrue(host.level.played.contains(SoundEvents.GLASS_BREAK));
        assertTrue(Minecraft.getInstance().particleEngine.requested.stream().anyMatch(ItemParticleOption.class::isInstance));
        assertTrue(BottleBreakAction.busy(player));

        // Ten more ticks, 39 in all, end the action on both the server and the client.
        host.tick(10);
        assertFalse(BottleBreakAction.busy(player));
        assertFalse(BottleBreakAction.busy(Minecraft.getInstance().player), "the client's broken bottle is done too");
        player.attack(victim);
        player.gameMode.handleBlockBreakAction(mined, PlayerInteractEvent.LeftClickBlock.Action.START, Direction.UP);
        // Health 20 minus 3 is 17: a base hit of 1 plus the broken bottle's 2.
        assertEquals(17.0F, victim.getHealth(), "1 + the broken bottle's 2");
        assertTrue(host.level.getBlockState(mined).isAir());
    }

    @Test
    void smashAbortsOffHandOrOutOfReachAndNeedsAFreeSturdyEdge() {
        ServerPlayer player = player();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BottleFeature.ITEM.get(), 2));
        click(player, stone, edge);
        // Switching to slot 1 takes the bottle out of the hand; one tick later the stack left in
        // slot 0 no longer carries the active marker.
        player.getInventory().selected = 1;
        host.tick(1);
        assertFalse(BottleBreakAction.active(player.getInventory().getItem(0)), "left the hand");

        player.getInventory().selected = 0;
        click(player, stone, edge);
        // Moves the player 7 blocks further from the stone. The 30 ticks that follow pass the
        // 29-tick impact, yet the action is gone and both bottles are intact.
        player.teleportTo(0.5, 1, 9.5);
        host.tick(30);
        assertFalse(BottleBreakAction.busy(player), "moved away");
        assertEquals(2, player.getInventory().countItem(BottleFeature.ITEM.get()));

        player.teleportTo(0.5, 1, 2.5);
        // Glass under the edge is refused.
        host.level.setBlockAndUpdate(stone, Blocks.GLASS.defaultBlockState());
        click(player, stone, edge);
        assertFalse(BottleBreakAction.busy(player), "glass");
        host.level.setBlockAndUpdate(stone, Blocks.STONE.defaultBlockState());
        // Clears the space above, then puts stone south of the target so the clicked edge is
        // covered and no longer free.
        host.level.setBlockAndUpdate(stone.above(), Blocks.AIR.defaultBlockState());
        host.level.setBlockAndUpdate(stone.south(), Blocks.STONE.defaultBlockState());
        click(player, stone, edge);
        assertFalse(BottleBreakAction.busy(player), "no free edge");
    }

    @Test
    void hintFirstPersonStrikeAndThirdPersonPoseRunThroughTheRenderer() {
        ServerPlayer player = player();
        // A downward pitch of 40 degrees.
        player.setXRot(40.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BottleFeature.ITEM.get()));
        host.connect(player);
        // One tick lets the client receive the held bottle before frames are rendered.
        host.tick(1);
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.options.setCameraType(CameraType.FIRST_PERSON);
        minecraft.hitResult = new BlockHitResult(new Vec3(0.5, 1.0, 0.5), Direction.UP, stone, false);
        // The list is cleared only here. The first frame must add nothing, so anything present
        // after the second frame comes from that frame.
        GUI.clear();
        minecraft.renderFrame(1.0F);
        assertTrue(GUI.isEmpty(), "no edge, no hint");
        minecraft.hitResult = new BlockHitResult(edge, Direction.UP, stone, false);
        minecraft.renderFrame(1.0F);
        // Entries are recorded as "text " followed by the translation key, so a prefix match finds
        // the hint.
        assertTrue(GUI.stream().anyMatch(s -> s.startsWith("text hint.after_the_end_decorations.bottle.key")));

        click(player, stone, edge);
        // 28 ticks after the smash starts is the last tick before impact, matching the swap seen
        // in the smash test.
        host.tick(28);
        MultiBufferSource.BufferSource frame = minecraft.renderFrame(1.0F);
        // 24 vertices are one box of 6 quads with 4 vertices each: the arm drawn with the skin
        // texture.
        assertEquals(24, frame.buffers.get(RenderType.entitySolid(minecraft.player.getSkin().texture())).vertices.size(), "the arm");
        var item = frame.buffers.get(RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS)).vertices;
        // Vertex 0 is taken as a corner of the bottle's box, and the vector from it to vertex 4 as
        // the box's long axis. Moving back along that axis by 0.2625 of its length gives the
        // striking point. Adding the camera position turns that camera-relative point into world
        // coordinates, which must land within 0.001 of the edge.
        Vec3 corner = new Vec3(item.get(0).x, item.get(0).y, item.get(0).z), up = new Vec3(item.get(4).x, item.get(4).y, item.get(4).z);
        Vec3 strike = corner.add(up.subtract(corner).scale(-0.2625)).add(minecraft.gameRenderer.getMainCamera().getPosition());
        assertEquals(0.0, strike.distanceTo(edge), 1.0E-3, "at impact the bottle strikes the edge");

        minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        minecraft.renderFrame(0.0F);
        PlayerModel<?> model = ((PlayerRenderer) minecraft.getEntityRenderDispatcher().getRenderer(minecraft.player)).getModel();
        // The right arm pose is a constant outside the vanilla set, so it is compared by name.
        assertEquals("AFTER_THE_END_DECORATIONS_BOTTLE_BREAK", model.rightArmPose.name());
        assertTrue(model.rightArm.xRot < -0.8F);
        // Minecraft.getInstance() is one object shared by all tests, so the camera is put back to
        // first person for the tests that follow.
        minecraft.options.setCameraType(CameraType.FIRST_PERSON);
    }
}
