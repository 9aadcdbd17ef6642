/*
 * Runs a client-side first-person camera animation toward a trash block after the server sends a
 * start message. receive stores the target block, the start tick and the player's yaw and pitch in
 * static fields that the three event handlers share. tick and key end the session and ask the
 * server to cancel, while camera computes each frame's pose through TrashLootView.solve. On the
 * first frame of a session, camera walks the whole path once. If blocks or the lid obstruct that
 * path, the normal camera is left in place for the rest of the session.
 */
package com.d3.horrorblocks.trashloot;

import com.d3.horrorblocks.largetrash.LargeTrashBlock;
import com.d3.horrorblocks.largetrash.LargeTrashEntity;
import com.d3.horrorblocks.largetrash.LargeTrashLidRay;
import com.d3.horrorblocks.neo.PortReflection;
import com.d3.horrorblocks.trash.TrashBlock;
import com.d3.horrorblocks.trash.TrashEntity;
import com.d3.horrorblocks.trash.TrashLidRay;

import java.lang.reflect.Method;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "after_the_end_decorations", value = Dist.CLIENT)
public final class TrashLootCamera {
    /**
     * Resolved once by name on Camera with a single Vec3 parameter; camera passes it the final
     * position on each frame.
     */
    private static final Method POSITION = PortReflection.findMethod(Camera.class, "m_90581_", Vec3.class);

    /**
     * Null means no session is running: every handler returns early on null, and reset clears it.
     */
    private static BlockPos target;
    /**
     * Game tick at which the session began; tick and camera both measure elapsed time from it.
     */
    private static double started;
    /**
     * Player rotation captured at start, so the view turns from where the player was looking.
     */
    private static float yaw;
    private static float pitch;
    /**
     * Set once a container screen has been seen, so tick can tell a closed menu apart from one
     * that never opened.
     */
    private static boolean menu;
    /**
     * checked makes the path test run only on the first camera frame after receive, and blocked
     * records its result.
     */
    private static boolean checked;
    private static boolean blocked;

    public static void receive(TrashLootNetwork.Camera message) {
        Minecraft minecraft = Minecraft.getInstance();
        // An inactive message, or a missing player or level, ends any session without notifying
        // the server.
        if (!message.active() || minecraft.player == null || minecraft.level == null) {
            reset();
            return;
        }
        target = message.pos();
        started = minecraft.level.getGameTime();
        yaw = minecraft.player.getYRot();
        pitch = minecraft.player.getXRot();
        // Clearing these makes the path check run again for the new target.
        menu = false;
        checked = false;
        blocked = false;
    }

    private static void reset() {
        target = null;
        menu = false;
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        if (target == null) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        // A distanceToSqr above 64 means more than 8 blocks from the block centre; ending this way
        // resets without sending a cancel.
        if (minecraft.level == null || minecraft.player == null || !minecraft.player.isAlive()
                || minecraft.player.distanceToSqr(target.getX() + 0.5D, target.getY() + 0.5D,
                        target.getZ() + 0.5D) > 64.0D) {
            reset();
            return;
        }
        // While the container is open the session is held, and the timeout below is not checked.
        if (minecraft.screen instanceof ContainerScreen) {
            menu = true;
            return;
        }
        // Ends the session once a container that was seen has closed, another screen opens, or
        // more than 50 game ticks have passed; the server is told through cancel before local
        // state is cleared.
        if (menu || minecraft.screen != null || minecraft.level.getGameTime() - started > 50.0D) {
            TrashLootNetwork.cancel();
            reset();
        }
    }

    @SubscribeEvent
    public static void key(InputEvent.Key event) {
        // Only the press of Escape counts, not repeats or releases.
        if (target != null && event.getKey() == GLFW.GLFW_KEY_ESCAPE
                && event.getAction() == GLFW.GLFW_PRESS) {
            TrashLootNetwork.cancel();
            reset();
        }
    }

    @SubscribeEvent
    public static void camera(ViewportEvent.ComputeCameraAngles event) {
        if (target == null) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        // Other camera modes get no animation, but the session stays alive.
        if (minecraft.level == null || minecraft.player == null
                || minecraft.options.getCameraType() != CameraType.FIRST_PERSON) {
            return;
        }
        // Elapsed time including the partial tick, in game ticks divided by 20, which is the scale
        // of the keyframe times in TrashLootCameraData.
        double time = Math.max(0.0D, (minecraft.level.getGameTime() + event.getPartialTick() - started) / 20.0D);
        BlockState state = minecraft.level.getBlockState(target);
        boolean large = state.getBlock() instanceof LargeTrashBlock;
        // The block at the target was replaced or broken, so the session ends.
        if (!large && !(state.getBlock() instanceof TrashBlock)) {
            reset();
            return;
        }
        Direction facing = state.getValue(large ? LargeTrashBlock.FACING
                : TrashBlock.FACING);
        int fill = state.getValue(large ? LargeTrashBlock.FILL
                : TrashBlock.FILL);
        // Footprint in pixel units; the large block spans 16 more along x before bounds orients it
        // by facing, and solve reads indices 0, 2, 3 and 5 as the west, north, east and south
        // edges.
        double[] raw = new double[] {3.0D, 0.0D, 3.0D, large ? 29.0D : 13.0D, 21.0D, 13.0D};
        double[] box = LargeTrashBlock.bounds(target, facing, raw);
        Vec3 eye = event.getCamera().getPosition();
        if (!checked) {
            // Walk the whole animation path once; if anything blocks it, the camera stays put.
            checked = true;
            Vec3 previous = eye;
            float open = 0.0F;
            // Lid openness for this frame comes from whichever block entity is present; with
            // neither, the lid is tested at 0.
            BlockEntity entity = minecraft.level.getBlockEntity(target);
            if (entity instanceof TrashEntity trash) {
                open = trash.progress((float) event.getPartialTick());
            } else if (entity instanceof LargeTrashEntity trash) {
                open = trash.progress((float) event.getPartialTick());
            }
            // Samples the pose at 16 even steps up to LENGTH (step 8 is at about 0.29) and
            // ray-casts each segment from the previous sample.
            for (int i = 1; i <= 16; i++) {
                double[] pose = TrashLootView.solve(eye.x, eye.y, eye.z, box[0], box[2], box[3], box[5],
                        target.getY(), fill, yaw, pitch, TrashLootCameraData.LENGTH * i / 16.0D);
                Vec3 next = new Vec3(pose[0], pose[1], pose[2]);
                double distance = previous.distanceTo(next);
                // Segments that barely move are skipped, but previous still advances.
                if (distance > 1.0E-6D) {
                    BlockHitResult block = minecraft.level.clip(new ClipContext(previous, next,
                            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, minecraft.player));
                    double lid = large
                            ? LargeTrashLidRay.hit(previous, next, target, LargeTrashBlock.turn(facing), open)
                            : TrashLidRay.hit(previous, next, target, TrashBlock.turn(facing), open);
                    // A lid hit counts only when it falls within this segment's length.
                    if (block.getType() != HitResult.Type.MISS || lid <= distance) {
                        blocked = true;
                        break;
                    }
                }
                previous = next;
            }
        }
        // The event is left untouched, so the normal camera shows for this session.
        if (blocked) {
            return;
        }
        double[] pose = TrashLootView.solve(eye.x, eye.y, eye.z, box[0], box[2], box[3], box[5],
                target.getY(), fill, yaw, pitch, time);
        event.setYaw((float) pose[3]);
        event.setPitch((float) pose[4]);
        event.setRoll(0.0F);
        Vec3 position = new Vec3(pose[0], pose[1], pose[2]);
        Vec3 move = position.subtract(eye);
        // On a hit, the camera stops 0.06 short of the hit point along the move, or stays at the
        // eye if the hit is within 0.06 of it; for example, a 1.0 move hitting at 0.5 places the
        // camera at 0.44.
        if (move.lengthSqr() > 1.0E-10D) {
            BlockHitResult block = minecraft.level.clip(new ClipContext(eye, position,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, minecraft.player));
            if (block.getType() != HitResult.Type.MISS) {
                position = eye.distanceTo(block.getLocation()) <= 0.06D
                        ? eye
                        : block.getLocation().subtract(move.normalize().scale(0.06D));
            }
        }
        try {
            POSITION.invoke(event.getCamera(), position);
        } catch (ReflectiveOperationException exception) {
            reset();
            throw new IllegalStateException("Unable to apply trash looting camera", exception);
        }
    }
}
