/*
 * Runs the client side of hiding in a bin. receive() starts or ends a session from a network
 * message, and every handler below does nothing while session is null. During a session, ticks
 * keep the player crouched and still, use-key presses become peek requests, a fresh shift press
 * becomes an exit request, and movement keys become sideways sliding inside a large bin. The
 * first-person camera plays a keyed entry animation before handing back mouse look, and the
 * vanilla hand is replaced by the rig's arms. A level unload, a dead or missing player, or a bin
 * that never resolves ends the session through clear().
 */
package com.d3.horrorblocks.trashloot;

import com.d3.horrorblocks.largetrash.LargeTrashBlock;
import com.d3.horrorblocks.neo.PortReflection;
import com.d3.horrorblocks.trash.TrashBlock;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.joml.Matrix4f;

@EventBusSubscriber(modid = "after_the_end_decorations", value = Dist.CLIENT)
public final class TrashHideClient {
    /**
     * Camera position setter reached by reflection; both camera handlers invoke it with the
     * event's Camera and a world-space Vec3 after setting the angles.
     */
    private static final java.lang.reflect.Method POSITION = PortReflection.findMethod(Camera.class, "m_90581_", Vec3.class);
    /**
     * Current hide message; null means no session, and every event handler returns early on it.
     */
    private static TrashLootNetwork.Hide session;
    /**
     * Replaced with a new instance on each start and clear, so the state behind resize() begins
     * fresh per session.
     */
    private static TrashHideUpdates updates = new TrashHideUpdates();
    /**
     * Look angles captured at entry: the camera blends away from them during the intro, and after
     * the animation it measures mouse look as the change from them.
     */
    private static float initialYaw;
    private static float initialPitch;
    /**
     * Client ticks left to wait for the bin's block entity before giving up; see tick().
     */
    private static int waitingForBin;
    /**
     * Becomes true only once shift is seen up, so a shift still held from before cannot trigger an
     * exit.
     */
    private static boolean released;
    /**
     * Blocks peeking until the use key has been let go; set on entry so a use key still held then
     * does not peek.
     */
    private static boolean useHeld;
    /**
     * Sideways input set in input() and consumed by slide() in the next tick; zero unless sliding
     * in a large bin after the animation.
     */
    private static float motion;
    /**
     * Camera yaw from the latest first-person frame, read by input() so sliding follows the view
     * rather than the body yaw.
     */
    private static double viewYaw;

    @SubscribeEvent
    public static void unload(LevelEvent.Unload event) {
        // Only client levels end the session, and the rig's cached state is cleared with it.
        if (event.getLevel().isClientSide()) {
            clear();
            TrashHideRig.clear();
        }
    }

    public static boolean active() {
        return session != null;
    }

    public static TrashStorage bin() {
        var minecraft = Minecraft.getInstance();
        // Looks up the block entity at the session position on every call; null when there is no
        // session, no level, or the block entity there is not a TrashStorage.
        return session != null && minecraft.level != null && minecraft.level.getBlockEntity(session.pos()) instanceof TrashStorage storage ? storage : null;
    }

    public static boolean peeking() {
        var storage = bin();
        var player = Minecraft.getInstance().player;
        return storage != null && player != null && storage.peeking(player.getId());
    }

    public static double elapsed(float partialTick) {
        var minecraft = Minecraft.getInstance();
        // Seconds since the session's start tick, counting partial ticks and never negative;
        // started 1000, game time 1030, partial 0.5 gives 30.5 / 20 = 1.525.
        return session == null || minecraft.level == null
                ? 0.0
                : Math.max(0.0, ((double) minecraft.level.getGameTime() + partialTick - session.started()) / 20.0);
    }

    public static void receive(TrashLootNetwork.Hide next) {
        var minecraft = Minecraft.getInstance();
        // An inactive message, or no local player, ends any current session instead of starting
        // one.
        if (!next.active() || minecraft.player == null) {
            clear();
            return;
        }

        session = next;
        // Grace of 100 client ticks for the bin to resolve.
        waitingForBin = 100;
        updates = new TrashHideUpdates();
        initialYaw = minecraft.player.getYRot();
        initialPitch = minecraft.player.getXRot();
        released = false;
        useHeld = true;
        motion = 0f;
        viewYaw = minecraft.player.getYRot();
        // Both flags go into the player's persistent data: AfterEndHideKnown marks the hide state
        // as known and AfterEndHideActive marks it on; clear() turns only the second off.
        minecraft.player.getPersistentData().putBoolean("AfterEndHideKnown", true);
        minecraft.player.getPersistentData().putBoolean("AfterEndHideActive", true);
        minecraft.player.setForcedPose(Pose.CROUCHING);
        minecraft.player.refreshDimensions();
    }

    /**
     * Resets every session field and releases the forced pose; refreshDimensions() then recomputes
     * the player's size without the crouch.
     */
    private static void clear() {
        waitingForBin = 0;
        useHeld = false;
        session = null;
        updates = new TrashHideUpdates();
        released = false;
        var minecraft = Minecraft.getInstance();
        if (minecraft.player != null) {
            minecraft.player.getPersistentData().putBoolean("AfterEndHideKnown", true);
            minecraft.player.getPersistentData().putBoolean("AfterEndHideActive", false);
            minecraft.player.setForcedPose(null);
            minecraft.player.refreshDimensions();
        }
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        if (session == null) {
            return;
        }
        var minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null || !minecraft.player.isAlive()) {
            clear();
            return;
        }
        if (bin() == null) {
            // Post-decrement: starting at 100, the first 100 ticks without a bin return here
            // (value 100 down to 1), and the 101st finds 0 and ends the session.
            if (waitingForBin-- > 0) {
                return;
            }
            clear();
            return;
        }
        // The grace is spent once the bin is found, so losing the bin later ends the session on
        // the next tick.
        waitingForBin = 0;
        // Re-forced every tick, and velocity is zeroed, so the player stays crouched and does not
        // drift while hidden.
        minecraft.player.setForcedPose(Pose.CROUCHING);
        // Dimensions are refreshed only when resize() reports a change for the current concealed
        // state.
        if (updates.resize(TrashHide.concealed(minecraft.player))) {
            minecraft.player.refreshDimensions();
        }
        minecraft.player.setDeltaMovement(Vec3.ZERO);
        if (!minecraft.options.keyUse.isDown()) {
            useHeld = false;
        }
        // Sliding runs after velocity is zeroed because it moves the player directly with move(),
        // not through velocity.
        slide();
        if (!minecraft.options.keyShift.isDown()) {
            released = true;
        }
        // Exit needs a fresh shift press after LENGTH seconds. Shift held continuously never
        // exits, and resetting released sends a single exit per press.
        if (released && minecraft.options.keyShift.isDown() && elapsed(0f) >= TrashHideData.LENGTH) {
            released = false;
            TrashLootNetwork.exit();
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void use(InputEvent.InteractionKeyMappingTriggered event) {
        if (session == null || !event.isUseItem()) {
            return;
        }
        // Every use-item trigger is swallowed, with no swing, for the whole session.
        event.setCanceled(true);
        event.setSwingHand(false);
        // A peek is requested only after the animation and once per press, because useHeld stays
        // true until tick() sees the key up.
        if (!useHeld && elapsed(0f) >= TrashHideData.LENGTH) {
            useHeld = true;
            TrashLootNetwork.peek();
        }
    }

    @SubscribeEvent
    public static void input(MovementInputUpdateEvent event) {
        if (session == null) {
            return;
        }
        Input input = event.getInput();
        // Reset on each update, so motion is nonzero only while the conditions below hold.
        motion = 0f;
        var minecraft = Minecraft.getInstance();
        var state = minecraft.level.getBlockState(session.pos());
        if (elapsed(0f) >= TrashHideData.LENGTH && state.getBlock() instanceof LargeTrashBlock) {
            var axis = LargeTrashBlock.width(state.getValue(LargeTrashBlock.FACING));
            // First person uses viewYaw because the scripted camera yaw can differ from the body
            // yaw. The last argument tells the geometry whether the bin's width runs along X.
            motion = (float) TrashHideGeometry.lateral(minecraft.options.getCameraType() == CameraType.FIRST_PERSON ? viewYaw : minecraft.player.getYRot(),
                    input.forwardImpulse, input.leftImpulse, axis.getStepX() != 0);
        }
        // Every movement field is cleared after motion is read, so vanilla movement never acts on
        // the keys while hidden.
        input.forwardImpulse = 0f;
        input.leftImpulse = 0f;
        input.jumping = false;
        input.right = false;
        input.left = false;
        input.down = false;
        input.up = false;
    }

    /**
     * Moves the player along a large bin's width by motion * 0.035 blocks per tick, within the
     * bounds inset by 0.3 at each end. TrashHideGeometry.slide picks the allowed position, given
     * the other occupants' coordinates. Example: X bounds 0 to 2 give a range of 0.3 to 1.7, and
     * motion 1 asks for a 0.035 step.
     */
    private static void slide() {
        var minecraft = Minecraft.getInstance();
        if (session == null || minecraft.player == null || minecraft.level == null || elapsed(0f) < TrashHideData.LENGTH) {
            return;
        }
        var state = minecraft.level.getBlockState(session.pos());
        if (!(state.getBlock() instanceof LargeTrashBlock)) {
            return;
        }
        var facing = state.getValue(LargeTrashBlock.FACING);
        // wide is true when the width runs along X, so X coordinates and bounds indices 0 and 3
        // are used; otherwise Z with indices 2 and 5.
        boolean wide = LargeTrashBlock.width(facing).getStepX() != 0;
        double[] base = LargeTrashBlock.bounds(session.pos(), facing,
                new double[] {3, 2, 3, 29, 21, 13});
        if (!(minecraft.level.getBlockEntity(session.pos()) instanceof TrashStorage storage)) {
            return;
        }
        // Coordinates on the same axis of every other player the storage lists as an occupant; the
        // local player is excluded.
        double[] occupied = minecraft.level.players().stream().filter(other -> other != minecraft.player && storage.hasOccupant(other.getId()))
                .mapToDouble(other -> wide ? other.getX() : other.getZ()).toArray();
        double current = wide ? minecraft.player.getX() : minecraft.player.getZ();
        double allowed = TrashHideGeometry.slide(current, current + motion * 0.035,
                wide ? base[0] + 0.3 : base[2] + 0.3, wide ? base[3] - 0.3 : base[5] - 0.3, occupied);
        // Changes of 1e-7 or less are ignored, and no move() is made.
        if (Math.abs(allowed - current) > 1.0E-7) {
            minecraft.player.move(net.minecraft.world.entity.MoverType.SELF, wide ? new Vec3(allowed - current, 0.0, 0.0) : new Vec3(0.0, 0.0, allowed - current));
        }
    }

    /**
     * TrashHideGeometry.thirdPerson returns eye x, y, z, then yaw and pitch, and roll is zeroed.
     * The camera is pulled back from the eye along the view ray by up to 4 blocks, stopping short
     * of the nearest block hit.
     */
    private static void thirdPerson(ViewportEvent.ComputeCameraAngles event, Minecraft minecraft) {
        float partial = (float) event.getPartialTick();
        Vec3 player = minecraft.player.getPosition(partial);
        boolean front = minecraft.options.getCameraType() == CameraType.THIRD_PERSON_FRONT;
        double[] state = TrashHideGeometry.thirdPerson(player.x, player.y, player.z, minecraft.player.getViewYRot(partial),
                minecraft.player.getViewXRot(partial), front);
        Vec3 eye = new Vec3(state[0], state[1], state[2]);
        event.setYaw((float) state[3]);
        event.setPitch((float) state[4]);
        event.setRoll(0f);

        Vec3 ray = Vec3.directionFromRotation((float) state[4], (float) state[3]);
        double requested = 4.0;
        // Eight rays start from the corners of a 0.2-wide cube around the eye, so the camera keeps
        // some thickness against walls. Bits 0, 1 and 2 of corner pick -0.1 or +0.1 on x, y and z;
        // corner 5 is (+0.1, -0.1, +0.1).
        for (int corner = 0; corner < 8; corner++) {
            Vec3 origin = eye.add(new Vec3((corner & 1) == 0 ? -0.1 : 0.1, (corner & 2) == 0 ? -0.1 : 0.1, (corner & 4) == 0 ? -0.1 : 0.1));
            var clip = minecraft.level.clip(new net.minecraft.world.level.ClipContext(origin, origin.subtract(ray.scale(4.0)),
                    net.minecraft.world.level.ClipContext.Block.VISUAL, net.minecraft.world.level.ClipContext.Fluid.NONE, minecraft.player) {
                @Override
                public net.minecraft.world.phys.shapes.VoxelShape getBlockShape(BlockState blockState, net.minecraft.world.level.BlockGetter level,
                                                                               BlockPos position) {
                    // Shapes of the bin the player is hiding in count as empty, so the camera is
                    // not stopped by that bin's own walls.
                    if ((blockState.getBlock() instanceof TrashBlock || blockState.getBlock() instanceof LargeTrashBlock)
                            && TrashLoot.anchor(position, blockState).equals(session.pos())) {
                        return net.minecraft.world.phys.shapes.Shapes.empty();
                    }
                    return super.getBlockShape(blockState, level, position);
                }
            });
            if (clip.getType() != net.minecraft.world.phys.HitResult.Type.MISS) {
                // Each hit shortens the distance to the hit point minus a 0.05 margin, never below
                // zero; the smallest over all corners is kept.
                requested = Math.min(requested, Math.max(0.0, origin.distanceTo(clip.getLocation()) - 0.05));
            }
        }
        try {
            POSITION.invoke(event.getCamera(), eye.subtract(ray.scale(requested)));
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Unable to place container third-person camera", exception);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void camera(ViewportEvent.ComputeCameraAngles event) {
        if (session == null) {
            return;
        }
        var minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null) {
            return;
        }
        if (minecraft.options.getCameraType() != CameraType.FIRST_PERSON) {
            thirdPerson(event, minecraft);
            return;
        }
        double elapsed = elapsed((float) event.getPartialTick());
        // The keyed rotation for the current time is composed with the side's yaw plus 180
        // degrees. Yaw, pitch and roll are then read back out of the resulting matrix.
        double[] rotation = TrashHideData.sample(TrashHideData.ROTATION, elapsed);
        double source = TrashHideGeometry.yaw(session.side());
        Matrix4f rig = new Matrix4f()
                .rotateX((float) Math.toRadians(-rotation[0]))
                .rotateY((float) Math.toRadians(-rotation[1]))
                .rotateZ((float) Math.toRadians(-rotation[2]))
                .rotateY((float) Math.toRadians(source + 180.0));
        // The sine is clamped to -1..1 so rounding just past 1 cannot make asin return NaN.
        double swingPitch = Math.toDegrees(Math.asin(Math.max(-1f, Math.min(1f, rig.m12()))));
        double swingRoll = Math.toDegrees(Math.atan2(-rig.m10(), rig.m11()));
        double swingYaw = Math.toDegrees(Math.atan2(-rig.m02(), rig.m22())) - 180.0;
        // intro runs from ease(0) at entry to ease(1) at 0.125 seconds. It blends from the entry
        // look angles to the animated ones, with yaw blended through TrashLootView.wrap of the
        // difference.
        double intro = TrashHideData.ease(elapsed / 0.125);
        double yaw = initialYaw + TrashLootView.wrap(swingYaw - initialYaw) * intro;
        double pitch = initialPitch + (swingPitch - initialPitch) * intro;
        double roll = swingRoll * intro;
        // After the animation, mouse look is layered on top: the player's rotation change since
        // entry is added, and pitch is kept within plus or minus 89 degrees.
        if (elapsed >= TrashHideData.LENGTH) {
            yaw += TrashLootView.wrap(minecraft.player.getYRot() - initialYaw);
            pitch = Math.max(-89.0, Math.min(89.0, pitch + minecraft.player.getXRot() - initialPitch));
        }
        // Saved for input(), so sliding direction follows this exact view yaw.
        viewYaw = yaw;
        event.setYaw((float) yaw);
        event.setPitch((float) pitch);
        event.setRoll((float) roll);

        double[] camera = TrashHideGeometry.camera(elapsed, session.seat().x, session.pos().getY(), session.seat().z, session.side(),
                session.origin().x, session.origin().y, session.origin().z);
        try {
            // After the animation the camera follows the player's sideways offset from the seat
            // and rises by a quarter of the peek amount; before that only the animated position is
            // used.
            double freeX = elapsed >= TrashHideData.LENGTH
                    ? minecraft.player.getPosition((float) event.getPartialTick()).x - session.seat().x : 0.0;
            double freeY = elapsed >= TrashHideData.LENGTH && bin() != null
                    ? bin().peekAmount(minecraft.player.getId(), (float) event.getPartialTick()) * 0.25 : 0.0;
            double freeZ = elapsed >= TrashHideData.LENGTH
                    ? minecraft.player.getPosition((float) event.getPartialTick()).z - session.seat().z : 0.0;
            POSITION.invoke(event.getCamera(), new Vec3(camera[0] + freeX, camera[1] + freeY, camera[2] + freeZ));
        } catch (ReflectiveOperationException exception) {
            // The session is ended before rethrowing, so later frames skip this handler instead of
            // failing again.
            clear();
            throw new IllegalStateException("Unable to apply container entry camera", exception);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void hands(RenderHandEvent event) {
        // The vanilla first-person hand is hidden for the whole session; arms() draws the rig
        // instead.
        if (session != null) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void arms(net.neoforged.neoforge.client.event.RenderLevelStageEvent event) {
        if (session == null || event.getStage() != net.neoforged.neoforge.client.event.RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            return;
        }
        var minecraft = Minecraft.getInstance();
        // Arms are drawn only in first person, with a resolved bin and a visible player.
        if (minecraft.player == null || bin() == null || minecraft.options.getCameraType() != CameraType.FIRST_PERSON || minecraft.player.isInvisible()) {
            return;
        }
        double elapsed = elapsed(event.getPartialTick().getGameTimeDeltaPartialTick(false));
        // After the animation the arms show only while the peek amount is at least 0.01, and at
        // any time only while handVisibility is at least 0.5.
        if (elapsed >= TrashHideData.LENGTH
                && bin() != null
                && bin().peekAmount(minecraft.player.getId(), event.getPartialTick().getGameTimeDeltaPartialTick(false)) < 0.01) {
            return;
        }
        if (TrashHideData.handVisibility(elapsed) < 0.5) {
            return;
        }
        // From pose time 1.125 on, the arms follow the player's interpolated position; before that
        // they stay at the seat.
        boolean world = TrashHideData.poseTime(elapsed) >= 1.125;
        PoseStack stack = event.getPoseStack();
        Vec3 camera = event.getCamera().getPosition();
        Vec3 player = world ? minecraft.player.getPosition(event.getPartialTick().getGameTimeDeltaPartialTick(false)) : session.seat();
        stack.pushPose();
        // The level-stage pose is camera-relative, so the origin is offset by the chosen position
        // minus the camera, with height always from the bin position's Y.
        stack.translate(player.x - camera.x, session.pos().getY() - camera.y, player.z - camera.z);
        var arms = minecraft.renderBuffers().bufferSource();
        int light = LevelRenderer.getLightColor(minecraft.level, minecraft.player.blockPosition());
        TrashHideRig.render(minecraft.player, stack, arms, light, session.side(), elapsed, true, session.pos(), player,
                event.getPartialTick().getGameTimeDeltaPartialTick(false));
        stack.popPose();
        // Ends the batch for the player's skin render type, so the buffered arm geometry is
        // submitted within this stage.
        arms.endBatch(RenderType.entityCutoutNoCull(minecraft.player.getSkin().texture()));
    }
}
