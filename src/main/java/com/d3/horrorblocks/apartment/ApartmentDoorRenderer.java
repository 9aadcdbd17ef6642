/*
 * Draws, on the client only, the three doors of the apartment mailbox as separate standalone
 * models, each swung about its own hinge. Two static handlers register the door models as
 * additional models and bind this renderer to the mailbox block entity type. On each frame, render
 * reads the open-door bit mask from the block state and updates a per-entity Motion record when a
 * door's target changes. It then rotates the whole draw to the block's facing and turns each door
 * by its animated amount.
 */
package com.d3.horrorblocks.apartment;

import com.d3.horrorblocks.D3HorrorBlocks;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;

@EventBusSubscriber(modid = D3HorrorBlocks.MOD_ID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class ApartmentDoorRenderer implements BlockEntityRenderer<ApartmentMailboxEntity> {

    /**
     * Index i matches bit i of ApartmentMailboxBlock.mask and PIVOTS[i]: 0 bottom, 1 middle, 2
     * top.
     */
    private static final ResourceLocation[] MODELS = {
        ResourceLocation.fromNamespaceAndPath(D3HorrorBlocks.MOD_ID,
            "block/apartment_mailbox_bottom_closed"),
        ResourceLocation.fromNamespaceAndPath(D3HorrorBlocks.MOD_ID,
            "block/apartment_mailbox_middle_closed"),
        ResourceLocation.fromNamespaceAndPath(D3HorrorBlocks.MOD_ID,
            "block/apartment_mailbox_top_closed")
    };

    /**
     * Hinge points in block units before the facing rotation; only the height differs between the
     * three doors.
     */
    private static final double[][] PIVOTS = {
        {0.0, 0.20066770706827364, 0.6248125},
        {0.0, 0.5131677070682736, 0.6248125},
        {0.0, 0.8319177070682737, 0.6248125}
    };

    /**
     * Weak keys let a Motion record be collected once its block entity is no longer referenced, so
     * nothing has to remove entries by hand.
     */
    private final WeakHashMap<ApartmentMailboxEntity, Motion> motions = new WeakHashMap<>();

    /**
     * The context is unused; the signature exists so ApartmentDoorRenderer::new fits the provider
     * that the registration expects.
     */
    public ApartmentDoorRenderer(BlockEntityRendererProvider.Context context) {
    }

    /**
     * The door models are not tied to any block state, so they must be registered as standalone
     * models for getModel to find them in render.
     */
    @SubscribeEvent
    public static void models(ModelEvent.RegisterAdditional event) {
        for (ResourceLocation model : MODELS) {
            event.register(ModelResourceLocation.standalone(model));
        }
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ApartmentMailboxFeature.ENTITY.get(),
            ApartmentDoorRenderer::new);
    }

    @Override
    public void render(ApartmentMailboxEntity entity, float partial, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay) {
        Level level = entity.getLevel();
        if (level == null) return;

        BlockState state = entity.getBlockState();
        int mask = ApartmentMailboxBlock.mask(state);
        // Time in ticks plus the partial tick, so the swing moves smoothly between game ticks.
        double now = (double) level.getGameTime() + partial;
        Motion motion = motions.computeIfAbsent(entity, key -> new Motion());
        for (int i = 0; i < 3; i++) {
            boolean target = (mask & (1 << i)) != 0;
            // On an entity's first frame, each door snaps to its current state without animating,
            // so doors already open when the chunk loads do not swing.
            if (!motion.initialized) {
                motion.from[i] = target ? 1.0F : 0.0F;
                motion.open[i] = target;
                motion.start[i] = now;
            } else if (target != motion.open[i]) {
                motion.from[i] = motion.value(i, now);
                motion.start[i] = now;
                motion.open[i] = target;
            }
        }
        motion.initialized = true;

        Direction facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
        // Same mapping as ApartmentMailboxBlock.facing: NORTH 0, EAST 1, SOUTH 2, WEST 3; each
        // step is -90 degrees about the vertical axis.
        int turn = facing == Direction.EAST ? 1 : facing == Direction.SOUTH ? 2 : facing == Direction.WEST ? 3 : 0;
        pose.pushPose();
        // Moving to the block centre, rotating and moving back turns the model about the centre
        // instead of a corner.
        pose.translate(0.5, 0.0, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(-90 * turn));
        pose.translate(-0.5, 0.0, -0.5);
        Minecraft minecraft = Minecraft.getInstance();
        for (int i = 0; i < 3; i++) {
            double[] p = PIVOTS[i];
            // Swing each door around its hinge by up to 25 degrees
            pose.pushPose();
            // The same translate, rotate and translate-back pattern, this time about the door's
            // hinge, so the door pivots there rather than at the block origin.
            pose.translate(p[0], p[1], p[2]);
            pose.mulPose(Axis.YP.rotationDegrees(25.0F * motion.value(i, now)));
            pose.translate(-p[0], -p[1], -p[2]);
            // Uses the block atlas with a cutout entity render type; the three 1.0F values apply
            // no colour tint.
            minecraft.getBlockRenderer().getModelRenderer().renderModel(pose.last(),
                buffers.getBuffer(RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS)), state,
                minecraft.getModelManager().getModel(ModelResourceLocation.standalone(MODELS[i])), 1.0F, 1.0F,
                1.0F, light, overlay);
            pose.popPose();
        }
        pose.popPose();
    }

    /**
     * One record per block entity: from is the door value when the current swing began, start is
     * the game time of that swing, and open is the direction it moves in.
     */
    private static final class Motion {
        final float[] from = new float[3];
        final double[] start = new double[3];
        final boolean[] open = new boolean[3];
        boolean initialized;

        // Door opening progress in [0, 1], moving fully in 10 ticks
        float value(int i, double now) {
            // Example: from=0.3 while opening, 5 ticks later gives 0.3+0.5=0.8, and anything past
            // 1 is clamped. The max with 0 keeps elapsed time from going negative if now is
            // earlier than start.
            float span = (open[i] ? 1 : -1) * (float) Math.max(0.0, now - start[i]) / 10.0F;
            return Math.max(0.0F, Math.min(1.0F, from[i] + span));
        }
    }
}
