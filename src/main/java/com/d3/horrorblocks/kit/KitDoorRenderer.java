/*
 * Draws the kit's door as a separate standalone model swung about its hinge. The model is
 * requested during model registration, and the renderer is bound to the kit block entity type
 * during renderer registration. Each frame, render turns the pose to the block's facing and then
 * about the hinge pivot from KitDoorAnimation, by an angle scaled by the entity's interpolated
 * door progress. It then draws the baked model into the cutout, no-cull entity buffer.
 */
package com.d3.horrorblocks.kit;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;

@EventBusSubscriber(modid = "after_the_end_decorations", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class KitDoorRenderer implements BlockEntityRenderer<KitEntity> {
    private static final ResourceLocation DOOR = ResourceLocation.fromNamespaceAndPath("after_the_end_decorations", "block/kit_animated_door");

    public KitDoorRenderer(BlockEntityRendererProvider.Context context) {
    }

    @SubscribeEvent
    public static void models(ModelEvent.RegisterAdditional event) {
        // Without this extra registration the standalone model is not baked, and the lookup in
        // render would get the missing model instead.
        event.register(ModelResourceLocation.standalone(DOOR));
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(KitInventory.ENTITY.get(), KitDoorRenderer::new);
    }

    @Override
    public void render(KitEntity entity, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        BlockState state = entity.getBlockState();
        Direction facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
        // Counts quarter turns from north, so north is 0, east 1, south 2 and west 3.
        int turn = facing == Direction.EAST ? 1 : facing == Direction.SOUTH ? 2 : facing == Direction.WEST ? 3 : 0;
        pose.pushPose();
        // Rotating about the block centre instead of its corner keeps the door inside the block
        // space, and each step turns -90 degrees, so south becomes -180.
        pose.translate(0.5, 0, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(-90 * turn));
        pose.translate(-0.5, 0, -0.5);
        // Moves the hinge to the origin, rotates and moves back, so the door swings about the
        // hinge: at progress 1 it turns the full 87.5 degrees, and at 0.5 it turns 43.75.
        pose.translate(KitDoorAnimation.X, KitDoorAnimation.Y, KitDoorAnimation.Z);
        pose.mulPose(Axis.YP.rotationDegrees(KitDoorAnimation.ANGLE * entity.getDoorProgress(partial)));
        pose.translate(-KitDoorAnimation.X, -KitDoorAnimation.Y, -KitDoorAnimation.Z);

        Minecraft minecraft = Minecraft.getInstance();
        BakedModel model = minecraft.getModelManager().getModel(ModelResourceLocation.standalone(DOOR));
        minecraft.getBlockRenderer().getModelRenderer().renderModel(
                pose.last(),
                buffers.getBuffer(RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS)),
                state,
                model,
                1,
                1,
                1,
                light,
                overlay
        );
        // Restores the pose so later renders are not shifted by this door's transforms.
        pose.popPose();
    }
}
