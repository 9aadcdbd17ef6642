// Stand-in for net.minecraft.client.resources.model.ModelBakery (Minecraft 1.21.1).
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import java.util.List;
import java.util.stream.IntStream;

public class ModelBakery {
    /**
     * The game's crumbling types use textures/block/destroy_stage_N.png paths; these pass the bare
     * block/destroy_stage_N names.
     */
    public static final List<RenderType> DESTROY_TYPES = IntStream.range(0, 10).mapToObj(i -> RenderType.crumbling(ResourceLocation.withDefaultNamespace("block/destroy_stage_" + i))).toList();
}
