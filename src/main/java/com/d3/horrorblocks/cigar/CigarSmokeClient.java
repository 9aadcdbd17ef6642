/*
 * Draws smoke from a lit cigar on the client in two ways. In first person, emit records per-hand
 * state once per player tick and queues Wisps in a shared list. render ages those Wisps and draws
 * each one as a camera-facing translucent quad, once per frame. When the camera is not first
 * person, tick spawns world particles of the mod's smoke type instead. Per-hand arrays use index 0
 * for the main hand and 1 for the off hand, and reset clears all of it whenever the client level
 * object changes.
 */
package com.d3.horrorblocks.cigar;

import com.d3.horrorblocks.compat.HandSpace;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Arrays;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

@EventBusSubscriber(modid = "after_the_end_decorations", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class CigarSmokeClient {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/particle/generic_7.png");
    /**
     * Queued first-person smoke, oldest first; emit trims it to 128 entries and render drops
     * expired ones.
     */
    private static final ArrayList<Wisp> wisps = new ArrayList<>();
    /**
     * Per-hand player tickCount of the last emit; MIN_VALUE lets the first call in a level always
     * pass the once-per-tick check.
     */
    private static final int[] emitted = {Integer.MIN_VALUE, Integer.MIN_VALUE};
    /**
     * Whether each hand was drawing on its previous emit, so that a stop can be detected.
     */
    private static final boolean[] wasActive = {false, false};
    /**
     * Use tick last seen while active, read when use stops to find where in the cycle it ended.
     */
    private static final double[] lastUse = {0, 0};
    /**
     * Player tickCount until which a stopped draw still exhales.
     */
    private static final int[] releaseUntil = {0, 0};
    /**
     * Level the queued state belongs to, compared by reference in reset.
     */
    private static ClientLevel world;
    /**
     * Set by the first RenderHandEvent of a frame so smoke is drawn once even though the event
     * fires per hand; frame clears it.
     */
    private static boolean drawn;

    /**
     * One smoke puff whose position is recomputed every frame from its start stamp rather than
     * stepped per tick.
     */
    private static final class Wisp {
        final Vec3 origin, velocity;
        final double start, life, size, phase;
        final boolean exhale;
        Wisp(Vec3 origin, Vec3 velocity, double start, boolean exhale) {
            // Reads the current level's random, so a Wisp can only be made while a level is
            // loaded.
            RandomSource random = Minecraft.getInstance().level.random;
            this.origin = origin; this.velocity = velocity; this.start = start; this.exhale = exhale;
            // Exhaled puffs live 40 to 51 ticks, tip puffs 30 to 43.
            this.life = exhale ? 40 + random.nextInt(12) : 30 + random.nextInt(14);
            this.size = exhale ? 0.023D : 0.011D;
            // Random sway offset in radians so that puffs spawned together do not drift in step.
            this.phase = random.nextDouble() * 6.283D;
        }
    }

    /**
     * Clears all queued smoke and per-hand state when the level changes, including to null, so
     * nothing carries across worlds.
     */
    private static void reset() {
        ClientLevel level = Minecraft.getInstance().level;
        if (world != level) { world = level; wisps.clear(); Arrays.fill(emitted, Integer.MIN_VALUE); Arrays.fill(wasActive, false); Arrays.fill(releaseUntil, 0); }
    }

    @SubscribeEvent public static void frame(RenderFrameEvent.Pre event) { drawn = false; }

    /**
     * Turns a hand-space point into an absolute world position: HandSpace.toWorld applies the
     * current pose, and the camera position is then added.
     */
    private static Vec3 origin(RenderHandEvent event, double[] point) {
        Minecraft mc = Minecraft.getInstance();
        Vector3f offset = HandSpace.toWorld(event.getPoseStack().last().pose(), new Vector3f((float) point[0], (float) point[1], (float) point[2]));
        return mc.gameRenderer.getMainCamera().getPosition().add(offset.x, offset.y, offset.z);
    }

    /**
     * Handles one hand's render event: active says whether that hand is in use, tick is its use
     * tick, and tipPoint is the hand-space point where tip smoke starts.
     */
    public static void emit(RenderHandEvent event, boolean active, boolean lighting, boolean left, double tick, double[] tipPoint) {
        Minecraft mc = Minecraft.getInstance();
        reset();
        if (mc.level == null || mc.player == null) return;
        int index = event.getHand() == InteractionHand.MAIN_HAND ? 0 : 1;
        int time = mc.player.tickCount;
        // Render events come every frame; this check limits emission to once per player tick per
        // hand.
        if (emitted[index] == time) return;
        emitted[index] = time;
        // A draw released at a phase from 18 up to 43, before the exhale window opens at 43, still
        // exhales for 12 ticks. Example: stopping at phase 30 on tickCount 1000 sets 1012, which
        // gives puffs on ticks 1000, 1004 and 1008.
        if (!active && wasActive[index] && CigarSmoking.phase(lastUse[index]) >= 18 && CigarSmoking.phase(lastUse[index]) < 43) releaseUntil[index] = time + 12;
        wasActive[index] = active;
        if (active) lastUse[index] = tick;
        // Stamp on the level's game-time clock plus partial tick, the same clock render uses to
        // age puffs.
        double stamp = (double) mc.level.getGameTime() + event.getPartialTick();
        // Tip smoke comes every 5 ticks during a strong draw (draw above 0.9 and not lighting),
        // otherwise every 10.
        int gap = active && !lighting && CigarSmoking.draw(tick) > 0.9D ? 5 : 10;
        if (time % gap == 0) wisps.add(new Wisp(origin(event, tipPoint), new Vec3(0, 0.008D, 0), stamp, false));
        // Exhale happens every 4 use ticks inside the exhale window, or every 4 player ticks
        // during the post-release window.
        if ((active && !lighting && CigarSmoking.exhaling(tick) && ((int) tick % 4 == 0))
                || (!active && time < releaseUntil[index] && time % 4 == 0)) {
            Camera camera = mc.gameRenderer.getMainCamera();
            // The mouth point sits 0.11 below and 0.18 ahead of the camera and turns with it.
            Vector3f offset = HandSpace.cameraOffset(camera.rotation(), new Vector3f(0, -0.11f, -0.18f));
            Vec3 mouth = camera.getPosition().add(offset.x, offset.y, offset.z);
            Vector3f forward = HandSpace.cameraOffset(camera.rotation(), new Vector3f(0, 0, -0.03f));
            Vec3 velocity = new Vec3(forward.x, forward.y, forward.z);
            // Each burst adds two puffs, with upward speeds of 0.003 and 0.004 so that they
            // separate.
            for (int i = 0; i < 2; i++) wisps.add(new Wisp(mouth, velocity.add(0, 0.003D + i * 0.001D, 0), stamp, true));
        }
        while (wisps.size() > 128) wisps.remove(0);
    }

    /**
     * Lowest priority and receiveCanceled let the smoke still draw when another handler cancels
     * the hand render.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void render(RenderHandEvent event) {
        if (drawn) return;
        drawn = true;
        reset();
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || wisps.isEmpty()) return;
        double now = (double) mc.level.getGameTime() + event.getPartialTick();
        // Removes puffs past their life and any puff stamped later than the current clock.
        wisps.removeIf(w -> now - w.start >= w.life || now < w.start);
        Camera camera = mc.gameRenderer.getMainCamera();
        // Copies of the current model-view matrix and its inverse. Puffs are placed in view space
        // to build camera-facing quads, then mapped back to camera-relative coordinates when their
        // vertices are written.
        Matrix4f worldToHand = new Matrix4f(RenderSystem.getModelViewMatrix());
        Matrix4f handToWorld = new Matrix4f(worldToHand).invert();
        VertexConsumer consumer = event.getMultiBufferSource().getBuffer(RenderType.entityTranslucent(TEXTURE));
        Matrix4f drawing = new Matrix4f();
        for (Wisp w : wisps) {
            double aged = Math.max(0, now - w.start);
            double t = aged / w.life;
            // Distance covered by a velocity that decays by a factor of e^-0.04 per tick, counted
            // in ticks of the starting speed; it levels off near 25. Example: at age 25 it is (1 -
            // e^-1) / 0.04, about 15.8, so a tip puff has risen about 0.126 blocks from its
            // velocity alone.
            double reach = (1 - Math.exp(-aged * 0.04D)) / 0.04D;
            // Adds a side sway whose amplitude grows from 0 to 0.009 over the puff's life, plus a
            // rise of 0.000045 per tick squared, then makes the result relative to the camera.
            Vec3 world = w.origin.add(w.velocity.scale(reach))
                    .add(Math.sin(aged * 0.15D + w.phase) * 0.009D * t, aged * aged * 0.000045D,
                            Math.cos(aged * 0.13D + w.phase) * 0.009D * t)
                    .subtract(camera.getPosition());
            Vector3f center = worldToHand.transformPosition(new Vector3f((float) world.x, (float) world.y, (float) world.z));
            // View space looks down negative z, so puffs behind the camera or within 0.06 of it
            // are skipped.
            if (center.z > -0.06D) continue;
            // Quads grow to 3.3 times their starting half-size by the end of their life.
            float size = (float) (w.size * (1 + t * 2.3D));
            // Opacity falls with the square of the life that remains. At half life an exhaled puff
            // has alpha 0.34 × 0.25 = 0.085.
            float alpha = (float) ((w.exhale ? 0.34D : 0.25D) * (1 - t) * (1 - t));
            // Corners are offset along view-space x and y, so every quad faces the camera.
            vertex(consumer, handToWorld, center.x - size, center.y - size, center.z, 0, 1, alpha);
            vertex(consumer, handToWorld, center.x + size, center.y - size, center.z, 1, 1, alpha);
            vertex(consumer, handToWorld, center.x + size, center.y + size, center.z, 1, 0, alpha);
            vertex(consumer, handToWorld, center.x - size, center.y + size, center.z, 0, 0, alpha);
        }
    }

    /**
     * Writes one vertex with a flat grey tint, a fixed packed light value and no overlay.
     */
    private static void vertex(VertexConsumer consumer, Matrix4f pose, float x, float y, float z, float u, float v, float alpha) {
        consumer.addVertex(pose, x, y, z).setColor(0.72f, 0.72f, 0.72f, alpha).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880).setNormal(0, 0, 1);
    }

    /**
     * Path for cameras that are not first person: it spawns world particles instead of queued
     * puffs, for each hand holding a lit cigar.
     */
    @SubscribeEvent public static void tick(ClientTickEvent.Post event) {
        reset();
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null || mc.options.getCameraType().isFirstPerson()) return;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = mc.player.getItemInHand(hand);
            if (!stack.is(CigarFeature.CIGAR.get()) || !CigarItem.isLit(stack)) continue;
            boolean active = mc.player.isUsingItem() && mc.player.getUsedItemHand() == hand;
            int ticks = active ? mc.player.getTicksUsingItem() : 0;
            // Tip smoke every 10 player ticks from each lit cigar, with zero velocity.
            if (mc.player.tickCount % 10 == 0) {
                Vec3 pos = CigarItem.smokeOrigin(mc.player, hand, active, false);
                mc.level.addParticle(CigarFeature.SMOKE.get(), pos.x, pos.y, pos.z, 0, 0, 0);
            }
            // Exhaled smoke every 4 use ticks in the exhale window, moving 0.03 per tick along the
            // look direction. CigarSmokeParticle sizes a puff as exhaled from its sideways speed.
            if (active && !CigarItem.isLighting(stack) && CigarSmoking.exhaling(ticks) && ticks % 4 == 0) {
                Vec3 pos = CigarItem.smokeOrigin(mc.player, hand, true, true);
                Vec3 v = mc.player.getLookAngle().scale(0.03D);
                mc.level.addParticle(CigarFeature.SMOKE.get(), pos.x, pos.y, pos.z, v.x, v.y, v.z);
            }
        }
    }
}
