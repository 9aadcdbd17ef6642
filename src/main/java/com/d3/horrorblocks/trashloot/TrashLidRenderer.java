/*
 * A client renderer shared by the small and large can entities. It registers the two standalone
 * lid models. Each frame it reads the lid's interpolated progress, turns the pose to the can's
 * facing and tilts it about the hinge, then draws the matching model with the block atlas.
 */
package com.d3.horrorblocks.trashloot;

import com.d3.horrorblocks.largetrash.LargeTrashEntity;
import com.d3.horrorblocks.largetrash.LargeTrashFeature;
import com.d3.horrorblocks.trash.TrashBlock;
import com.d3.horrorblocks.trash.TrashEntity;
import com.d3.horrorblocks.trash.TrashFeature;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;

/** Draws the lid of either can, swung about its hinge (y 21 px, z 1 px of the can facing south) by the lid's progress. */
@EventBusSubscriber(modid = "after_the_end_decorations", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class TrashLidRenderer implements BlockEntityRenderer<TrashStorage> {
    private static final ResourceLocation LID = ResourceLocation.fromNamespaceAndPath("after_the_end_decorations", "block/trash_can_lid");
    private static final ResourceLocation LARGE_LID = ResourceLocation.fromNamespaceAndPath("after_the_end_decorations", "block/large_trash_can_lid");

    /**
     * The context is not needed; the models come from the global model manager at draw time.
     */
    public TrashLidRenderer(BlockEntityRendererProvider.Context context) {
    }

    @SubscribeEvent
    public static void models(ModelEvent.RegisterAdditional event) {
        // Standalone registration lets render fetch these models by location later.
        event.register(ModelResourceLocation.standalone(LID));
        event.register(ModelResourceLocation.standalone(LARGE_LID));
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(TrashFeature.ENTITY.get(), TrashLidRenderer::new);
        event.registerBlockEntityRenderer(LargeTrashFeature.ENTITY.get(), TrashLidRenderer::new);
    }

    @Override
    public void render(TrashStorage entity, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        BlockState state = entity.getBlockState();
        // Any entity that is not a LargeTrashEntity is cast to TrashEntity; partial is the tick
        // fraction used to interpolate the swing.
        float progress = entity instanceof LargeTrashEntity large ? large.progress(partial) : ((TrashEntity) entity).progress(partial);
        pose.pushPose();
        // Rotates about the block centre by -90 degrees per facing step from TrashBlock.turn.
        pose.translate(0.5, 0, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(-90 * TrashBlock.turn(state.getValue(TrashBlock.FACING))));
        pose.translate(-0.5, 0, -0.5);
        // Moves the hinge (y 21 px, z 1 px) to the origin, tilts about X, then moves back;
        // progress 1 gives -162.5 degrees and 0.5 gives -81.25.
        pose.translate(0, 21 / 16.0, 1 / 16.0);
        pose.mulPose(Axis.XP.rotationDegrees(-162.5F * progress));
        pose.translate(0, -21 / 16.0, -1 / 16.0);

        Minecraft minecraft = Minecraft.getInstance();
        ResourceLocation lid = entity instanceof LargeTrashEntity ? LARGE_LID : LID;
        // The no-cull cutout type keeps both sides of the swung lid visible; the three 1s leave
        // the model's colour untinted.
        minecraft.getBlockRenderer().getModelRenderer().renderModel(pose.last(), buffers.getBuffer(RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS)),
                state, minecraft.getModelManager().getModel(ModelResourceLocation.standalone(lid)), 1, 1, 1, light, overlay);
        // Popping balances the push above, so the caller's pose comes back unchanged.
        pose.popPose();
    }

    @Override
    public AABB getRenderBoundingBox(TrashStorage entity) {
        // Delegates to whichever can entity this is, with the same cast as in render.
        return entity instanceof LargeTrashEntity large ? large.getRenderBoundingBox() : ((TrashEntity) entity).getRenderBoundingBox();
    }
}
