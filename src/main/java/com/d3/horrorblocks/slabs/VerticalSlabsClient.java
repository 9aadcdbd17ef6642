/*
 * While baked models are modified, gives each vertical minecraft slab state a model built from the
 * matching horizontal bottom slab. The loop finds the upstream bottom model and wraps it in Model,
 * which rotates every quad through VerticalSlabTransform. Model also maps cull faces back, so the
 * upstream model is asked for the right side. Wrappers are shared per pair of upstream model and
 * facing, and transformed quads are cached per wrapper.
 */
package com.d3.horrorblocks.slabs;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;

@EventBusSubscriber(modid = "after_the_end_decorations", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class VerticalSlabsClient {
    @SubscribeEvent
    public static void models(ModelEvent.ModifyBakingResult event) {
        // The cache lives for one baking pass only. States that differ only in other properties,
        // such as waterlogged, resolve to the same upstream model and facing and share one
        // wrapper.
        Map<Key, BakedModel> cache = new HashMap<>();
        for (Block block : BuiltInRegistries.BLOCK) {
            if (!(block instanceof SlabBlock)
                    || !BuiltInRegistries.BLOCK.getKey(block).getNamespace().equals("minecraft")) {
                continue;
            }
            for (BlockState state : block.getStateDefinition().getPossibleStates()) {
                if (!VerticalSlabs.vertical(state)) {
                    continue;
                }
                // Keeps every other property and swaps in the horizontal bottom variant, whose
                // model is the source geometry.
                BlockState base = state.setValue(VerticalSlabs.VERTICAL, false).setValue(SlabBlock.TYPE, SlabType.BOTTOM);
                BakedModel upstream = event.getModels().get(BlockModelShaper.stateToModelLocation(base));
                // States with no baked bottom model keep whatever model they already had.
                if (upstream == null) {
                    continue;
                }
                Direction facing = VerticalSlabs.face(state);
                event.getModels().put(BlockModelShaper.stateToModelLocation(state), cache.computeIfAbsent(new Key(upstream, facing), key -> new Model(key.model(), base, key.facing())));
            }
        }
    }

    private record Key(BakedModel model, Direction facing) {}

    private static final class Model extends BakedModelWrapper<BakedModel> {
        final BlockState base;
        final int facing;
        /**
         * Filled by rotating all six directions; the rotation is a signed axis permutation, so
         * every slot gets set. Example: for facing 0, UP rotates to NORTH, so inverse[NORTH] is
         * UP.
         */
        final Direction[] inverse = new Direction[6];
        /**
         * Keyed by quad identity, so hits depend on the upstream model returning the same quad
         * objects. Synchronized so concurrent getQuads calls can share it.
         */
        final Map<BakedQuad, BakedQuad> cache = Collections.synchronizedMap(new IdentityHashMap<>());

        Model(BakedModel model, BlockState base, Direction facing) {
            super(model);
            this.base = base;
            this.facing = switch (facing) {
                case NORTH -> 0;
                case EAST -> 1;
                case SOUTH -> 2;
                default -> 3;
            };
            for (Direction direction : Direction.values()) {
                inverse[rotate(direction).ordinal()] = direction;
            }
        }

        Direction rotate(Direction direction) {
            int[] value = VerticalSlabTransform.normal(facing, direction.getStepX(), direction.getStepY(), direction.getStepZ());
            return Direction.getNearest(value[0], value[1], value[2]);
        }

        BakedQuad transform(BakedQuad source) {
            // Cloned so the upstream quad, which the cache keys on, keeps its own data.
            int[] vertices = source.getVertices().clone();
            // Four vertices per quad, so stride is the number of ints per vertex; positions are
            // raw float bits at 0 to 2.
            int stride = vertices.length / 4;
            for (int i = 0; i < 4; ++i) {
                int offset = i * stride;
                float[] position = VerticalSlabTransform.point(facing, Float.intBitsToFloat(vertices[offset]), Float.intBitsToFloat(vertices[offset + 1]), Float.intBitsToFloat(vertices[offset + 2]));
                for (int coordinate = 0; coordinate < 3; ++coordinate) {
                    vertices[offset + coordinate] = Float.floatToRawIntBits(position[coordinate]);
                }
                // element 7 holds the packed normal; keep the top byte, rotate the three signed components
                int packed = vertices[offset + 7];
                // The (byte) casts sign-extend each component. Example: an up normal (0,127,0)
                // under facing 0 becomes (0,0,-127), which packs back as 0x81 in the third byte.
                int[] normal = VerticalSlabTransform.normal(facing, (byte) packed, (byte) (packed >>> 8), (byte) (packed >>> 16));
                vertices[offset + 7] = (packed & 0xFF000000)
                        | normal[0] & 0xFF
                        | (normal[1] & 0xFF) << 8
                        | (normal[2] & 0xFF) << 16;
            }
            // Texture coordinates are left alone, so the sprite follows the moved vertices. The
            // quad's direction turns with the same rotation as its normals.
            return new BakedQuad(vertices, source.getTintIndex(), rotate(source.getDirection()), source.getSprite(), source.isShade(), source.hasAmbientOcclusion());
        }

        /**
         * Returns a new unmodifiable list, and each source quad is transformed at most once per
         * cache entry.
         */
        List<BakedQuad> mapped(List<BakedQuad> quads) {
            return quads.stream().map(quad -> cache.computeIfAbsent(quad, this::transform)).toList();
        }

        @Override
        public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
            // The incoming state is ignored; upstream sees the horizontal base state. The
            // requested cull side is mapped back to the upstream side, and the unculled set (null)
            // passes through.
            return mapped(originalModel.getQuads(base, side == null ? null : inverse[side.ordinal()], random));
        }

        @Override
        public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData data, RenderType type) {
            return mapped(originalModel.getQuads(base, side == null ? null : inverse[side.ordinal()], random, data, type));
        }
    }
}
