/*
 * Checks the cigar. Holding use lights it, later draws count puffs, and the fifth puff starts a
 * disposal that extinguishes it and throws a butt entity. The tests also cover what dropping does
 * during that disposal, smoke packets and particles, the name, tooltip and "lit" property, and
 * rendering. State lives on the stack under the tag keys "Lit", "Puffs" and "CigarExtinguished";
 * lit() writes them directly so a test can start from any puff count. smoker() builds the shared
 * setup, and because the Minecraft instance is shared, tests set the camera type they need.
 */
package com.d3.horrorblocks;

import com.d3.horrorblocks.cigar.CigarDisposal;
import com.d3.horrorblocks.cigar.CigarFeature;
import com.d3.horrorblocks.cigar.CigarItem;
import com.d3.horrorblocks.cigar.CigarSmokeParticle;
import com.d3.horrorblocks.cigar.DiscardedCigarEntity;
import com.d3.horrorblocks.compat.StackData;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

import java.util.stream.StreamSupport;

import static org.junit.jupiter.api.Assertions.*;

class CigarTest {
    private final GameHost host = new GameHost();
    private final Minecraft mc = Minecraft.getInstance();
    /**
     * Assigned by smoker(). It receives the smoke packets and takes the blocked attack.
     */
    private ServerPlayer watcher;

    /** A connected player on a stone floor holding the cigar, and another player beside it. */
    private ServerPlayer smoker(ItemStack cigar) {
        // An 11 by 11 stone floor at y 0 gives the thrown butt ground to land on and gives block
        // clicks at (2, 0, 2) a solid target.
        for (int x = -5; x <= 5; x++) for (int z = -5; z <= 5; z++) host.level.setBlockAndUpdate(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState());
        ServerPlayer player = host.join("Smoker", 0.5, 1, 0.5, 0.0F);
        watcher = host.join("Watcher", 2.5, 1, 0.5, 0.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, cigar);
        host.connect(player);
        // The camera is reset because the shared Minecraft instance may still be in third person
        // from an earlier test.
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        // One tick lets the client receive the held cigar before any client-side use.
        host.tick(1);
        return player;
    }

    private static ItemStack lit(int puffs) {
        ItemStack cigar = new ItemStack(CigarFeature.CIGAR.get());
        StackData.tag(cigar).putBoolean("Lit", true);
        StackData.tag(cigar).putInt("Puffs", puffs);
        return cigar;
    }

    private boolean smokeSentTo(ServerPlayer viewer, int count) {
        // A count of 0 marks the exhaled smoke and a count of 1 the steady smoke from a held
        // cigar; in a vanilla particle packet a count of 0 spawns one particle and uses the
        // offsets as its motion.
        return viewer.connection.sent.stream().anyMatch(p -> p instanceof ClientboundLevelParticlesPacket packet && packet.particle() == CigarFeature.SMOKE.get() && packet.count() == count);
    }

    private DiscardedCigarEntity butt() {
        return StreamSupport.stream(host.level.getAllEntities().spliterator(), false).filter(DiscardedCigarEntity.class::isInstance).map(DiscardedCigarEntity.class::cast).findFirst().orElse(null);
    }

    @Test
    void holdingUseLightsTheCigarThenStopsAndLettingGoEarlyLeavesItUnlit() {
        ServerPlayer player = smoker(new ItemStack(CigarFeature.CIGAR.get()));
        // This keeps the server's hand stack itself, so the asserts below see changes made to that
        // same object.
        ItemStack cigar = player.getMainHandItem();
        mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
        // Releasing after 20 ticks is too early, and the cigar ends neither lit nor lighting.
        host.tick(20);
        mc.gameMode.releaseUsingItem(mc.player);
        host.tick(30);
        assertFalse(CigarItem.isLit(cigar) || CigarItem.isLighting(cigar));

        mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
        // A fresh hold takes 30 ticks to light: still unlit after 29, lit on the 30th.
        host.tick(29);
        assertFalse(CigarItem.isLit(cigar));
        host.tick(1);
        assertTrue(CigarItem.isLit(cigar));
        assertTrue(host.level.played.contains(SoundEvents.FLINTANDSTEEL_USE));
        // By 19 ticks later use has stopped on both sides, and the client's copy shows the cigar
        // lit.
        host.tick(19);
        assertFalse(player.isUsingItem() || mc.player.isUsingItem(), "lighting stops");
        assertTrue(CigarItem.isLit(mc.player.getMainHandItem()));
    }

    @Test
    void aCigarLitAndPuffedOnTheServerIsLitWithItsPuffsInTheClientsInventory() {
        smoker(new ItemStack(CigarFeature.CIGAR.get()));
        mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
        // 60 ticks light the cigar and let the lighting use end; a second hold of 44 ticks draws
        // one puff.
        host.tick(60);
        mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
        host.tick(44);
        // Read from the client's inventory, so it checks that Lit and Puffs were synced.
        ItemStack cigar = mc.player.getInventory().getItem(mc.player.getInventory().selected);
        assertTrue(CigarItem.isLit(cigar));
        assertEquals(1, CigarItem.puffs(cigar));
    }

    @Test
    void puffsExhaleAndTheFifthStartsADisposalThatThrowsTheButtAndBlocksTheHands() {
        ItemStack cigar = lit(4);
        ServerPlayer player = smoker(cigar);
        player.setGameMode(GameType.CREATIVE);
        mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
        // A 44-tick draw adds the fifth puff.
        host.tick(44);
        assertEquals(5, CigarItem.puffs(cigar), "a puff per draw");
        // Four ticks later the exhale has been sent; twelve more and the disposal is running with
        // use stopped.
        host.tick(4);
        assertTrue(smokeSentTo(watcher, 0), "exhaled smoke");
        host.tick(12);
        assertTrue(CigarDisposal.active(cigar));
        assertFalse(player.isUsingItem());

        player.attack(watcher);
        // The attack is blocked while the disposal runs, so the watcher keeps full health.
        assertEquals(20.0F, watcher.getHealth());
        BlockHitResult top = new BlockHitResult(new Vec3(2.5, 1, 2.5), Direction.UP, new BlockPos(2, 0, 2), false);
        // Using the cigar on the top of the stone at (2, 0, 2) returns SUCCESS, and a creative
        // START that would break the block at once leaves it in place.
        assertEquals(InteractionResult.SUCCESS, player.gameMode.useItemOn(player, host.level, cigar, InteractionHand.MAIN_HAND, top));
        player.gameMode.handleBlockBreakAction(new BlockPos(2, 0, 2), PlayerInteractEvent.LeftClickBlock.Action.START, Direction.UP);
        assertFalse(host.level.getBlockState(new BlockPos(2, 0, 2)).isAir());

        // Counted from when disposal was first seen active: 24 ticks in the cigar is out, with its
        // sound and no butt yet, and by 36 the butt has been thrown.
        host.tick(24);
        assertFalse(CigarItem.isLit(cigar));
        assertTrue(CigarDisposal.isExtinguished(cigar));
        assertTrue(host.level.played.contains(SoundEvents.CANDLE_EXTINGUISH));
        assertNull(butt());
        host.tick(12);
        DiscardedCigarEntity butt = butt();
        assertNotNull(butt, "thrown at 36");
        // Eight ticks later the hand is empty, 30 more and the butt is on the ground, and after
        // another 100 it has been removed.
        host.tick(8);
        assertTrue(player.getMainHandItem().isEmpty());
        host.tick(30);
        assertTrue(butt.onGround(), "landed");
        host.tick(100);
        assertTrue(butt.isRemoved(), "despawned");
    }

    @Test
    void droppingADisposingCigarStripsTheMarkerOrIsCancelledOnceThrown() {
        ServerPlayer player = smoker(lit(5));
        while (!CigarDisposal.busy(player)) host.tick(1);
        ItemEntity dropped = player.drop(player.getInventory().removeItem(player.getInventory().selected, 1), false);
        assertTrue(StreamSupport.stream(host.level.getAllEntities().spliterator(), false).anyMatch(e -> e == dropped));
        // A cigar dropped before the throw still spawns in the world, but its stack no longer
        // carries the disposal marker.
        assertFalse(CigarDisposal.active(dropped.getItem()));

        dropped.discard();
        player.setItemInHand(InteractionHand.MAIN_HAND, lit(5));
        while (!CigarDisposal.busy(player)) host.tick(1);
        // 36 ticks in, the butt has been thrown; dropping then returns an entity that is never
        // added to the level.
        host.tick(36);
        ItemEntity thrown = player.drop(player.getInventory().removeItem(player.getInventory().selected, 1), false);
        assertFalse(StreamSupport.stream(host.level.getAllEntities().spliterator(), false).anyMatch(e -> e == thrown));
    }

    @Test
    void heldLitCigarSmokesForOtherPlayersAndCigarSmokeParticlesOnTheClient() {
        ServerPlayer player = smoker(lit(1));
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        // Cleared so the check below only sees particles from the next ticks.
        mc.particleEngine.particles.clear();
        host.tick(12);
        assertTrue(smokeSentTo(watcher, 1));
        // The smoker itself gets no count-1 packet, yet its client shows cigar smoke particles for
        // its own player.
        assertFalse(smokeSentTo(player, 1));
        assertTrue(mc.particleEngine.particles.stream().anyMatch(CigarSmokeParticle.class::isInstance));

        mc.options.setCameraType(CameraType.FIRST_PERSON);
        // The wisps are drawn with vanilla's generic_7 particle texture.
        RenderType wisps = RenderType.entityTranslucent(ResourceLocation.withDefaultNamespace("textures/particle/generic_7.png"));
        while (mc.player.tickCount % 10 != 0) host.tick(1);
        mc.renderFrame(0.0F);
        host.tick(1);
        // 4 vertices are one quad: the wisp from the tip in first person.
        assertEquals(4, vertices(mc.renderFrame(0.0F), wisps), "first person: a wisp from the tip, drawn each frame");
    }

    @Test
    void nameTooltipAndLitPropertyFollowTheState() {
        ResourceLocation lit = ResourceLocation.fromNamespaceAndPath(D3HorrorBlocks.MOD_ID, "lit");
        ItemStack cigar = new ItemStack(CigarFeature.CIGAR.get());
        assertEquals("item.after_the_end_decorations.cigar", cigar.getHoverName().getString());
        assertEquals("item.after_the_end_decorations.cigar.light_hint", cigar.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).get(1).getString());
        assertEquals(0.0F, ItemProperties.getProperty(cigar, lit).unclampedCall(cigar, null, null, 0));
        StackData.tag(cigar).putBoolean("Lit", true);
        assertEquals("item.after_the_end_decorations.cigar_lit", cigar.getHoverName().getString());
        assertEquals("item.after_the_end_decorations.cigar.hint", cigar.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).get(1).getString());
        assertEquals(1.0F, ItemProperties.getProperty(cigar, lit).unclampedCall(cigar, null, null, 0));
        StackData.tag(cigar).putBoolean("Lit", false);
        StackData.tag(cigar).putBoolean("CigarExtinguished", true);
        assertEquals("item.after_the_end_decorations.cigar", cigar.getHoverName().getString());
        assertEquals(1.0F, ItemProperties.getProperty(cigar, lit).unclampedCall(cigar, null, null, 0), "a spent cigar keeps its burnt tip");
    }

    private int vertices(MultiBufferSource.BufferSource frame, RenderType type) {
        var buffer = frame.buffers.get(type);
        // Returns 0 when no buffer was opened for the render type.
        return buffer == null ? 0 : buffer.vertices.size();
    }

    @Test
    void firstPersonLighterLayerArmPosesAndTheThrownButtRunThroughTheRenderer() {
        smoker(new ItemStack(CigarFeature.CIGAR.get()));
        RenderType skin = RenderType.entitySolid(mc.player.getSkin().texture()), lighter = RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS);
        mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
        // 25 ticks keep the cigar still lighting, short of the 30 needed.
        host.tick(25);
        MultiBufferSource.BufferSource frame = mc.renderFrame(0.0F);
        // 48 skin vertices are two arm boxes, and 72 lighter vertices are three 24-vertex boxes:
        // body, flame and lid.
        assertEquals(48, vertices(frame, skin), "both arms");
        assertEquals(72, vertices(frame, lighter), "lighter body, flame and lid");

        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        frame = mc.renderFrame(0.0F);
        PlayerModel<?> model = ((PlayerRenderer) mc.getEntityRenderDispatcher().getRenderer(mc.player)).getModel();
        assertEquals("AFTER_THE_END_DECORATIONS_CIGAR_USE", model.rightArmPose.name());
        assertEquals(72, vertices(frame, lighter), "the lighter layer");
        // Another 30 ticks let the lighting finish.
        host.tick(30);

        // Replaces the server's hand stack with a five-puff cigar; 11 ticks later its disposal is
        // running.
        mc.player.connection.serverPlayer().setItemInHand(InteractionHand.MAIN_HAND, lit(5));
        host.tick(11);
        mc.renderFrame(0.0F);
        assertEquals("AFTER_THE_END_DECORATIONS_CIGAR_DISCARD", model.rightArmPose.name());
        // In third person the discard pose hides both model arms; in first person both hands are
        // still drawn, 48 vertices.
        assertFalse(model.rightArm.visible || model.leftArm.visible);
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        assertEquals(48, vertices(mc.renderFrame(0.0F), skin), "first person: both hands put it out");
        // The client's held stack still carries the disposal marker after the frame is drawn.
        assertTrue(CigarDisposal.active(mc.player.getMainHandItem()), "the drawn copy leaves the held marker");
        // 50 ticks let that disposal run its course before the butts are added.
        host.tick(50);

        for (int i = 0; i < 2; i++) {
            // Two butts are added directly to the client level, 2 blocks apart, with yaws of 0 and
            // 90 degrees.
            DiscardedCigarEntity butt = new DiscardedCigarEntity(CigarFeature.DISCARDED.get(), mc.level);
            butt.moveTo(0.5 + 2 * i, 1.0, 3.5, i * 90.0F, 0.0F);
            mc.level.addFreshEntity(butt);
        }
        var item = mc.renderFrame(0.0F).buffers.get(RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS)).vertices;
        assertEquals(48, item.size(), "two butts");
        Vec3[] axes = new Vec3[2];
        for (int i = 0; i < 2; i++) {
            var corner = item.get(24 * i);
            // The vector from vertex 0 to vertex 1 of each 24-vertex butt mesh is one edge of its
            // box.
            axes[i] = new Vec3(item.get(24 * i + 1).x - corner.x, item.get(24 * i + 1).y - corner.y, item.get(24 * i + 1).z - corner.z);
        }
        // A zero horizontal dot product means the two edges are perpendicular, matching the
        // 90-degree yaw difference.
        assertEquals(0.0, axes[0].x * axes[1].x + axes[0].z * axes[1].z, 1.0E-5, "turned by its yaw");
    }
}
