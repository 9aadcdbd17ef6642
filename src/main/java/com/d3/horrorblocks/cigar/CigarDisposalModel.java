/*
 * Client-side model hook that hides a cigar in third-person hands while its disposal is active.
 * After baking, the cigar's inventory model is wrapped in Root. Root's overrides resolve the
 * normal model first and wrap it in Context only for active stacks. Context swaps in Empty for the
 * two third-person hand contexts and hands every other display context to the original model.
 */
package com.d3.horrorblocks.cigar;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;

@EventBusSubscriber(modid = "after_the_end_decorations", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class CigarDisposalModel {
	@SubscribeEvent public static void bake(ModelEvent.ModifyBakingResult event) {
		// Only the inventory variant of the cigar item model is replaced, and computeIfPresent
		// leaves the map unchanged when that key is absent.
		ModelResourceLocation key = new ModelResourceLocation(ResourceLocation.fromNamespaceAndPath("after_the_end_decorations", "cigar"), "inventory");
		event.getModels().computeIfPresent(key, (location, model) -> new Root(model));
	}

	private static final class Root extends BakedModelWrapper<BakedModel> {
		Root(BakedModel original) { super(original); }

		@Override public ItemOverrides getOverrides() { return new ItemOverrides() {
			@Override public BakedModel resolve(BakedModel ignored, ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
				// Keeps the original overrides' choice, falling back to the unwrapped model when
				// they return null.
				BakedModel model = Root.this.originalModel.getOverrides().resolve(Root.this.originalModel, stack, level, entity, seed); if (model == null) model = Root.this.originalModel;
				return CigarDisposal.active(stack) ? new Context(model) : model;
			}
		};}
	}

	private static final class Context extends BakedModelWrapper<BakedModel> {
		Context(BakedModel original) { super(original); }
		@Override public BakedModel applyTransform(ItemDisplayContext kind, PoseStack pose, boolean left) {
			// Returning Empty skips the original transform, so nothing is drawn for either
			// third-person hand.
			if (kind == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND || kind == ItemDisplayContext.THIRD_PERSON_LEFT_HAND) return new Empty(originalModel);
			return originalModel.applyTransform(kind, pose, left);
		}
	}

	/** Renders nothing, hiding the held item in third-person hands while disposal is active. */
	private static final class Empty extends BakedModelWrapper<BakedModel> {
		Empty(BakedModel original) { super(original); }
		public boolean isCustomRenderer() { return false; }
		/**
		 * Returns itself without touching the pose, so the empty model keeps standing in for the
		 * original.
		 */
		@Override public BakedModel applyTransform(ItemDisplayContext kind, PoseStack pose, boolean left) { return this; }
		/**
		 * A single pass of this model, so no other pass can draw the original quads.
		 */
		public List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) { return List.of(this); }
		/**
		 * Both quad overloads return nothing, which is what makes the model invisible.
		 */
		@Override public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) { return List.of(); }
		@Override public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData data, RenderType type) { return List.of(); }
	}
}
