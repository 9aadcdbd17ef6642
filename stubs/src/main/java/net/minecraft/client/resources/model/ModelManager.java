// Stand-in for net.minecraft.client.resources.model.ModelManager (Minecraft 1.21.1).
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.texture.TextureAtlas;

import java.util.HashMap;
import java.util.Map;

public class ModelManager {
    private final BlockModelShaper blockModelShaper = new BlockModelShaper(this);
    private final BakedModel missingModel;
    private Map<ModelResourceLocation, BakedModel> bakedRegistry = new HashMap<>();

    public ModelManager(TextureAtlas blocks) { missingModel = SimpleBakedModel.cube(blocks.getSprite(net.minecraft.resources.ResourceLocation.withDefaultNamespace("missingno"))); }
    public BakedModel getModel(ModelResourceLocation location) { return bakedRegistry.getOrDefault(location, missingModel); }
    public BakedModel getMissingModel() { return missingModel; }
    public BlockModelShaper getBlockModelShaper() { return blockModelShaper; }
    public void setBakedRegistry(Map<ModelResourceLocation, BakedModel> models) { bakedRegistry = models; }
}
