/*
 * Checks hiding inside a trash can. A sneaking use on a small can seats the player inside, where
 * mobs cannot see, target or hurt them, other players cannot harm them and the client holds still.
 * The use key peeks out, and shift climbs out to a free side or sends a chat hint. The beside
 * helper has a player place a can on a fresh floor, moves them just in front of it and connects
 * the client. The sneakClick helper wraps one use of the upper cell in shift down and up. Other
 * tests check body and eye heights at each stage, restoring a hidden player after they log out,
 * refusals, a skin UV helper and where the rendered camera and skin end up.
 */
package com.d3.horrorblocks;

import com.d3.horrorblocks.trash.TrashBlock;
import com.d3.horrorblocks.trash.TrashFeature;
import com.d3.horrorblocks.trashloot.TrashHide;
import com.d3.horrorblocks.trashloot.TrashHidePose;
import com.d3.horrorblocks.trashloot.TrashStorage;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class TrashHideTest {
    private final GameHost host = new GameHost();
    private final Minecraft minecraft = Minecraft.getInstance();
    private final BlockPos can = new BlockPos(0, 1, 0);
    /**
     * Where a seated player stands, just above the floor of the can's lower cell.
     */
    private final Vec3 seat = new Vec3(0.5, 1.126, 0.5125);

    /** A can on a floor, and a connected player standing on the floor at its front. */
    private ServerPlayer beside(String name) {
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 3; z++) host.level.setBlockAndUpdate(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState());
        ServerPlayer player = host.join(name, 0.5, 1, 3.5, 180);
        host.use(player, new ItemStack(TrashFeature.ITEM.get()), can.below(), Direction.UP);
        // The can's south face is at z 1, so z 1.3 puts the player right at its front.
        player.teleportTo(0.5, 1, 1.3);
        player.setOnGround(true);
        host.connect(player);
        return player;
    }

    private void sneakClick(ServerPlayer player) {
        player.setShiftKeyDown(true);
        host.use(player, ItemStack.EMPTY, can.above(), Direction.SOUTH);
        // Shift is released at once so the ticks that follow do not see a sneaking player.
        player.setShiftKeyDown(false);
    }

    /** Lets go of the key for a tick, then presses it for one. */
    private void press(KeyMapping key) {
        key.setDown(false);
        host.tick(1);
        key.setDown(true);
        host.tick(1);
        key.setDown(false);
    }

    @Test
    void sneakRightClickHidesThePlayerSeatedUntargetableAndUnharmed() {
        ServerPlayer player = beside("Hider");
        Slime slime = EntityType.SLIME.create(host.level);
        slime.setPos(3.5, 1, 3.5);
        host.level.addFreshEntity(slime);
        // The slime targets the player before the hide, so the check below shows the hide clears
        // an existing target.
        slime.setTarget(player);
        sneakClick(player);
        host.tick(1);

        assertTrue(TrashHide.hidden(player));
        assertTrue(player.position().distanceTo(seat) < 1e-6, "seated: " + player.position());
        assertEquals(Pose.CROUCHING, player.getPose());
        assertTrue(host.level.getBlockState(can.above()).getValue(TrashBlock.OPEN));
        assertTrue(((TrashStorage) host.level.getBlockEntity(can)).hasOccupant(player.getId()));
        assertNull(slime.getTarget(), "mobs lose the player");
        slime.setTarget(player);
        assertNull(slime.getTarget(), "and cannot take it again");
        assertEquals(0, player.getVisibilityPercent(slime));
        assertFalse(slime.doHurtTarget(player));
        // Another player's attack must leave health at the full 20.
        host.join("Puncher", 0.5, 1, 2, 180).attack(player);
        assertEquals(20, player.getHealth());

        // Forward input set on the client is expected to be zeroed by the next tick.
        minecraft.player.input.forwardImpulse = 1;
        host.tick(1);
        assertEquals(0, minecraft.player.input.forwardImpulse, "the client holds still");
    }

    @Test
    void usePeeksAndSneakingClimbsOutToAFreeSideOrSaysThereIsNone() {
        ServerPlayer player = beside("Peeker");
        Slime slime = EntityType.SLIME.create(host.level);
        host.level.addFreshEntity(slime);
        sneakClick(player);
        // Forty-five ticks let the climb in finish before peeking.
        host.tick(45);
        press(minecraft.options.keyUse);
        host.tick(12);
        // While peeking the player is seen and can be targeted again.
        assertTrue(player.getVisibilityPercent(slime) > 0, "peeking out");
        slime.setTarget(player);
        assertSame(player, slime.getTarget());

        // The south, west and east cells are walled at both heights; the north cell stays free,
        // yet the test still expects no exit there.
        for (BlockPos side : new BlockPos[] {can.south(), can.west(), can.east()}) {
            host.level.setBlockAndUpdate(side, Blocks.STONE.defaultBlockState());
            host.level.setBlockAndUpdate(side.above(), Blocks.STONE.defaultBlockState());
        }
        press(minecraft.options.keyShift);
        assertTrue(TrashHide.hidden(player));
        // The refusal arrives as the player's latest chat message.
        assertEquals("hint.after_the_end_decorations.trash.no_exit", player.messages.get(player.messages.size() - 1).getString());

        host.level.setBlockAndUpdate(can.east(), Blocks.AIR.defaultBlockState());
        host.level.setBlockAndUpdate(can.east().above(), Blocks.AIR.defaultBlockState());
        press(minecraft.options.keyShift);
        assertFalse(TrashHide.hidden(player));
        // With only the east side free, the player lands on the floor 0.2875 past the can's east
        // face, centred on it in z.
        assertEquals(new Vec3(1.2875, 1, 0.5), player.position());
        assertEquals(Pose.STANDING, player.getPose());
    }

    @Test
    void theHiddenPlayerIsSmallWhileConcealedTallerWhilePeekingAndOrdinaryOnceOut() {
        ServerPlayer player = beside("Shrinker");
        sneakClick(player);
        host.tick(45);
        // Server and client readings alternate, so each height must agree on both sides: 1.05 tall
        // with eyes at 0.93 while hidden.
        assertEquals(1.05F, player.getBbHeight(), 1.0E-6);
        assertEquals(0.93F, minecraft.player.getEyeHeight(), 1.0E-6);
        press(minecraft.options.keyUse);
        host.tick(12);
        // Peeking raises the box to 1.35 and the eyes to 1.245.
        assertEquals(1.35F, minecraft.player.getBbHeight(), 1.0E-6);
        assertEquals(1.245F, player.getEyeHeight(), 1.0E-6);
        press(minecraft.options.keyShift);
        host.tick(2);
        // Out of the can the player is back to the standard 1.8 box with eyes at 1.62.
        assertEquals(1.8F, player.getBbHeight(), 1.0E-6);
        assertEquals(1.62F, minecraft.player.getEyeHeight(), 1.0E-6);
    }

    @Test
    void loggingOutInsideAndBackInRestoresTheHiddenPlayer() {
        ServerPlayer player = beside("Sleeper");
        sneakClick(player);
        host.tick(50);
        // Removing the player from the list must shut the can behind them.
        host.server.getPlayerList().remove(player);
        assertFalse(host.level.getBlockState(can).getValue(TrashBlock.OPEN), "the can closes behind the player");

        // A new player entity joins under the same profile name and must be found hidden, recorded
        // as occupant by its new id, seated and with the lid open again.
        ServerPlayer back = host.server.getPlayerList().placeNewPlayer(host.server.profile("Sleeper"));
        assertTrue(TrashHide.hidden(back));
        assertTrue(((TrashStorage) host.level.getBlockEntity(can)).hasOccupant(back.getId()));
        assertTrue(back.position().distanceTo(seat) < 1e-6);
        assertTrue(host.level.getBlockState(can).getValue(TrashBlock.OPEN));
    }

    @Test
    void aFullCanOrOneWhoseLidCannotOpenFarEnoughRefuses() {
        ServerPlayer player = beside("Refused");
        TrashStorage storage = (TrashStorage) host.level.getBlockEntity(can);
        // A single stick is enough for the can to refuse a hider.
        storage.setItem(0, new ItemStack(Items.STICK));
        sneakClick(player);
        assertFalse(TrashHide.hidden(player));

        storage.clearContent();
        // Stone above the cell behind the can blocks the lid's swing, so hiding is refused until
        // it is removed.
        host.level.setBlockAndUpdate(can.north().above(), Blocks.STONE.defaultBlockState());
        sneakClick(player);
        assertFalse(TrashHide.hidden(player));
        host.level.setBlockAndUpdate(can.north().above(), Blocks.AIR.defaultBlockState());
        sneakClick(player);
        assertTrue(TrashHide.hidden(player));
    }

    /** The skin vertices of the frame, in world coordinates. */
    private java.util.List<Vec3> skin(MultiBufferSource.BufferSource frame) {
        // The helper turns camera-relative vertices into world positions by adding the camera
        // position. It looks up the buffer by the player's skin texture and returns an empty list
        // when no skin was drawn in the frame.
        Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();
        var buffer = frame.buffers.get(RenderType.entityCutoutNoCull(minecraft.player.getSkin().texture()));
        return buffer == null ? java.util.List.of() : buffer.vertices.stream().map(v -> camera.add(v.x, v.y, v.z)).toList();
    }

    @Test
    void aSlimArmFaceTakesTheThreeWideBaseRegionOfTheSkin() {
        // With the skin 64 pixels wide, the two expected u values are 43 and 46 pixels, three
        // apart, the width of a slim arm.
        assertEquals(43f / 64f, TrashHidePose.armUV(true, true, 0, -8f, 20f, 0f)[0], 1e-6f);
        assertEquals(46f / 64f, TrashHidePose.armUV(true, true, 0, -4f, 20f, 0f)[0], 1e-6f);
    }

    @Test
    void theClimbInCameraAndTheHiddenRigRunThroughTheFrame() {
        ServerPlayer player = beside("Climber");
        // The eye position is taken before the click, since the climb changes the player's
        // position and pose.
        Vec3 eye = player.getEyePosition();
        sneakClick(player);
        var arms = skin(minecraft.renderFrame(0.0F));
        Camera camera = minecraft.gameRenderer.getMainCamera();
        // On the frame right after the click the camera has not yet moved from the eyes.
        assertTrue(camera.getPosition().distanceTo(eye) < 1e-6, "the climb starts at the eyes: " + camera.getPosition());
        assertFalse(arms.isEmpty(), "the arms reach for the rim");
        // Every arm vertex lies within 1.2 blocks of the eyes.
        assertTrue(arms.stream().allMatch(v -> v.distanceTo(eye) < 1.2), "in front of the eyes");

        host.tick(50);
        minecraft.renderFrame(0.0F);
        Vec3 inside = camera.getPosition();
        // After 50 ticks the camera sits in the can's upper cell, between y 2 and 2.3.
        assertTrue(new AABB(0, 2, 0, 1, 2.3, 1).contains(inside), "ends inside the can, under its lid: " + inside);

        // Third person draws the player's own body; first person is restored right after so later
        // frames use the usual view.
        minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        var rig = skin(minecraft.renderFrame(0.0F));
        minecraft.options.setCameraType(CameraType.FIRST_PERSON);
        assertFalse(rig.isEmpty());
        // The box keeps 1/16 inside each wall and runs from the floor of the lower cell to y 2.42;
        // the small inflate allows for rounding.
        AABB box = new AABB(1 / 16.0, 1, 1 / 16.0, 15 / 16.0, 2.42, 15 / 16.0);
        assertTrue(rig.stream().allMatch(v -> box.inflate(1e-4).contains(v)), "curled up in the can");
    }
}
