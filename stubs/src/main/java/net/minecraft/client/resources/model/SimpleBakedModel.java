// Stand-in for net.minecraft.client.resources.model.SimpleBakedModel (Minecraft 1.21.1).
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import java.util.ArrayList;
import java.util.List;

public class SimpleBakedModel implements BakedModel {
    private final List<BakedQuad> unculled;
    private final TextureAtlasSprite particle;

    public SimpleBakedModel(List<BakedQuad> unculled, TextureAtlasSprite particle) { this.unculled = unculled; this.particle = particle; }

    /** The missing model: a unit cube, one quad a face, as the game draws an unknown model. */
    public static SimpleBakedModel cube(TextureAtlasSprite sprite) {
        List<BakedQuad> quads = new ArrayList<>();
        for (Direction face : Direction.values()) {
            int[] data = new int[32];
            float[][] corners = corners(face);
            for (int i = 0; i < 4; i++) {
                data[i * 8] = Float.floatToRawIntBits(corners[i][0]);
                data[i * 8 + 1] = Float.floatToRawIntBits(corners[i][1]);
                data[i * 8 + 2] = Float.floatToRawIntBits(corners[i][2]);
                data[i * 8 + 3] = -1;
                data[i * 8 + 4] = Float.floatToRawIntBits(sprite.getU(i == 1 || i == 2 ? 1 : 0));
                data[i * 8 + 5] = Float.floatToRawIntBits(sprite.getV(i >= 2 ? 1 : 0));
            }
            quads.add(new BakedQuad(data, -1, face, sprite, true));
        }
        return new SimpleBakedModel(quads, sprite);
    }
    private static float[][] corners(Direction face) {
        float[][] out = new float[4][];
        int a = face.getAxis() == Direction.Axis.X ? 1 : 0, b = face.getAxis() == Direction.Axis.Z ? 1 : 2;
        int fixed = face.getAxis().ordinal();
        float value = face.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1 : 0;
        int[][] uv = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        for (int i = 0; i < 4; i++) {
            float[] p = new float[3];
            p[fixed] = value;
            p[a] = uv[i][0];
            p[b] = uv[i][1];
            out[i] = p;
        }
        return out;
    }
    /**
     * All quads sit in one unculled list, so any face direction gets none, unlike the game's
     * per-face lists.
     */
    @Override public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) { return side == null ? unculled : List.of(); }
    /**
     * These three flags are fixed true here, while the game takes them from the model.
     */
    @Override public boolean useAmbientOcclusion() { return true; }
    @Override public boolean isGui3d() { return true; }
    @Override public boolean usesBlockLight() { return true; }
    @Override public boolean isCustomRenderer() { return false; }
    @Override public TextureAtlasSprite getParticleIcon() { return particle; }
    @Override public ItemOverrides getOverrides() { return ItemOverrides.EMPTY; }
}
