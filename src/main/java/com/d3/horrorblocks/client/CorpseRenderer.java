/*
 * Draws corpse block entities from OBJ quad meshes instead of baked block models. Each corpse
 * block maps to a mesh and a block-atlas texture; for Michael the mesh also depends on the chain
 * variant. The pose is shifted by the seated and hanging helpers and turned to the block's facing,
 * and every quad vertex is written straight into an entity cutout buffer. All meshes are parsed
 * once when the class initialises, and a separate knife mesh is drawn on top whenever the block
 * entity reports a knife.
 */
package com.d3.horrorblocks.client;

import com.d3.horrorblocks.blockentity.CorpseBlockEntity;
import com.d3.horrorblocks.hanging.HangingChain;
import com.d3.horrorblocks.hanging.HangingChainRender;
import com.d3.horrorblocks.registry.ModBlocks;
import com.d3.horrorblocks.wall.SeatedCorpseRender;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class CorpseRenderer implements BlockEntityRenderer<CorpseBlockEntity> {
    private static final ResourceLocation JOHN_TEXTURE = ResourceLocation.fromNamespaceAndPath("after_the_end_decorations", "block/john_corpse");
    private static final ResourceLocation RICHARD_TEXTURE = ResourceLocation.fromNamespaceAndPath("after_the_end_decorations", "block/richard_corpse");
    private static final ResourceLocation DAVID_TEXTURE = ResourceLocation.fromNamespaceAndPath("after_the_end_decorations", "block/david_corpse");
    private static final ResourceLocation MICHAEL_TEXTURE = ResourceLocation.fromNamespaceAndPath("after_the_end_decorations", "block/michael_corpse");
    private static final ResourceLocation VLAD_TEXTURE = ResourceLocation.fromNamespaceAndPath("after_the_end_decorations", "block/vlad_corpse");
    private static final ResourceLocation VLAD_WITH_KNIFE_TEXTURE = ResourceLocation.fromNamespaceAndPath("after_the_end_decorations", "block/vlad_corpse_with_knife");

    /**
     * Meshes load in static initialisers through the client resource manager, so the resources
     * must be available when the class is first used. A missing model or an I/O failure throws
     * IllegalStateException during class initialisation.
     */
    private static final Mesh JOHN_MESH = loadMesh("after_the_end_decorations:models/block/john_corpse.obj");
    private static final Mesh RICHARD_MESH = loadMesh("after_the_end_decorations:models/block/richard_corpse.obj");
    private static final Mesh DAVID_MESH = loadMesh("after_the_end_decorations:models/block/david_corpse.obj");
    private static final Mesh MICHAEL_MESH = loadMesh("after_the_end_decorations:models/block/michael_corpse.obj");
    private static final Mesh VLAD_MESH = loadMesh("after_the_end_decorations:models/block/vlad_corpse.obj");
    private static final Mesh KNIFE_MESH = loadMesh("after_the_end_decorations:models/block/vlad_knife.obj");

    public CorpseRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public boolean shouldRenderOffScreen(CorpseBlockEntity blockEntity) {
        // Returning true keeps the corpse from being culled just because its own block position is
        // out of view.
        return true;
    }

    @Override
    public void render(CorpseBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // A block entity not yet placed in a level is skipped.
        if (blockEntity.getLevel() == null) {
            return;
        }
        BlockState state = blockEntity.getBlockState();
        boolean isVlad = state.is(ModBlocks.VLAD_CORPSE.get());
        Mesh mesh;
        ResourceLocation texture;
        if (state.is(ModBlocks.JOHN_CORPSE.get())) {
            mesh = JOHN_MESH;
            texture = JOHN_TEXTURE;
        } else if (state.is(ModBlocks.RICHARD_CORPSE.get())) {
            mesh = RICHARD_MESH;
            texture = RICHARD_TEXTURE;
        } else if (state.is(ModBlocks.DAVID_CORPSE.get())) {
            mesh = DAVID_MESH;
            texture = DAVID_TEXTURE;
        } else if (state.is(ModBlocks.MICHAEL_CORPSE.get())) {
            // Michael's mesh depends on the attached chain variant.
            mesh = CHAIN_MESHES[HangingChain.meshVariant(state)];
            texture = MICHAEL_TEXTURE;
        } else if (isVlad) {
            mesh = VLAD_MESH;
            texture = VLAD_TEXTURE;
        } else {
            // Any other block using this block entity type fails loudly instead of drawing a wrong
            // model.
            throw new IllegalStateException("Unsupported block rendered by CorpseRenderer: " + state);
        }

        // Sprites are taken from the block atlas, so each texture must be stitched there for the
        // UV remapping to land on it.
        TextureAtlasSprite sprite = Minecraft.getInstance().getTextureAtlas(TextureAtlas.LOCATION_BLOCKS).apply(texture);
        poseStack.pushPose();
        // The seated transform comes first, so every later translation and rotation happens in its
        // frame.
        SeatedCorpseRender.apply(blockEntity, poseStack);
        // David sits 2/16 of a block lower and Vlad 1/16 lower, while the others keep the block's
        // base height.
        double yOffset = state.is(ModBlocks.DAVID_CORPSE.get()) ? -0.125 : isVlad ? -0.0625 : 0.0;
        poseStack.translate(0.5, yOffset, 0.5);
        // Rotate the model around the block centre to match the block's horizontal facing.
        poseStack.mulPose(Axis.YP.rotationDegrees(rotationFor(state.getValue(BlockStateProperties.HORIZONTAL_FACING))));
        // Undoing the half-block shift after the turn puts the mesh back into its own 0 to 1 block
        // coordinates.
        poseStack.translate(-0.5, 0.0, -0.5);
        // The hanging adjustment comes after the facing turn, so its offsets follow the rotated
        // model's axes.
        HangingChainRender.adjust(state, poseStack);
        // No-cull entity cutout draws both sides of each quad and drops transparent texels from
        // the block atlas.
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS));
        // Vlad's built-in knife group is always hidden; the knife is drawn separately below.
        mesh.render(poseStack.last(), consumer, sprite, packedLight, packedOverlay, isVlad);
        // The knife is drawn before popPose, so it shares the body's seat, offset and facing
        // transforms.
        renderKnifeIfNeeded(blockEntity, poseStack, buffer, packedLight, packedOverlay);
        poseStack.popPose();
    }

    /**
     * Parses a small OBJ subset: v, vt and vn vectors, o and g names that label the faces after
     * them, and f lines that must be quads whose corners carry position, uv and normal indices.
     * Other keywords and blank lines match no case and are ignored.
     */
    private static Mesh loadMesh(String path) {
        ResourceLocation location = ResourceLocation.parse(path);
        Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(location);
        Resource source = resource.orElseThrow(() -> new IllegalStateException("Missing corpse model: " + location));
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(source.open(), StandardCharsets.UTF_8))) {
            List<float[]> positions = new ArrayList<>();
            List<float[]> uvs = new ArrayList<>();
            List<float[]> normals = new ArrayList<>();
            List<Face> faces = new ArrayList<>();
            // Faces that come before any o or g line get the empty group name.
            String group = "";
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 0) continue;
                switch (parts[0]) {
                    case "o", "g" -> group = String.join(" ", Arrays.copyOfRange(parts, 1, parts.length));
                    case "v" -> positions.add(vector(parts));
                    case "vt" -> uvs.add(vector(parts));
                    case "vn" -> normals.add(vector(parts));
                    case "f" -> {
                        Vertex[] vertices = new Vertex[parts.length - 1];
                        if (vertices.length != 4) {
                            throw new IllegalStateException("Corpse OBJ faces must be quads, found " + vertices.length + " vertices in " + location);
                        }
                        for (int i = 1; i < parts.length; i++) {
                            String[] components = parts[i].split("/");
                            // A corner without all three indices, such as 1//2 or 1/2, has an
                            // empty or missing component and fails to parse. Indices are resolved
                            // against the list sizes at this point, so negative ones refer to
                            // vectors already read.
                            vertices[i - 1] = new Vertex(index(components[0], positions.size()), index(components[1], uvs.size()), index(components[2], normals.size()));
                        }
                        faces.add(new Face(group, vertices));
                    }
                }
            }
            return new Mesh(positions, uvs, normals, faces);
        } catch (IOException exception) {
            throw new IllegalStateException("Failed to load corpse model: " + path, exception);
        }
    }

    /**
     * Every number after the keyword is kept, so a vt line with a third value yields three
     * entries, of which only the first two are used.
     */
    private static float[] vector(String[] parts) {
        float[] vector = new float[parts.length - 1];
        for (int i = 1; i < parts.length; i++) {
            vector[i - 1] = Float.parseFloat(parts[i]);
        }
        return vector;
    }

    private static int index(String value, int size) {
        int index = Integer.parseInt(value);
        // OBJ indices start at 1, and negative ones count back from the latest vector. For
        // example, 3 becomes 2, and -1 with 10 positions read becomes 9.
        return index > 0 ? index - 1 : size + index;
    }

    private static float rotationFor(Direction facing) {
        // North and the vertical facings keep 0 degrees, west turns 90, south 180 and east 270.
        return switch (facing) { case SOUTH -> 180.0F; case WEST -> 90.0F; case EAST -> 270.0F; default -> 0.0F; };
    }

    /**
     * The knife uses its own texture, which is also looked up in the block atlas.
     */
    private static ResourceLocation KNIFE_TEXTURE = ResourceLocation.fromNamespaceAndPath("after_the_end_decorations", "item/bloody_knife2");


    private record Mesh(List<float[]> positions, List<float[]> uvs, List<float[]> normals, List<Face> faces) {
        private void render(PoseStack.Pose pose, VertexConsumer consumer, TextureAtlasSprite sprite, int packedLight, int packedOverlay, boolean hideKnife) {
            for (Face face : faces) {
                // When hiding the knife, only faces in the group named cube are skipped.
                if (hideKnife && face.group.equals("cube")) continue;
                for (Vertex vertex : face.vertices) {
                    // Each quad's four corners are emitted in file order, matching the quad layout
                    // the entity buffer expects.
                    renderVertex(vertex, pose, consumer, sprite, packedLight, packedOverlay);
                }
            }
        }

        private void renderVertex(Vertex vertex, PoseStack.Pose pose, VertexConsumer consumer, TextureAtlasSprite sprite, int packedLight, int packedOverlay) {
            float[] position = positions.get(vertex.position);
            float[] uv = uvs.get(vertex.uv);
            float[] normal = normals.get(vertex.normal);
            // White vertex colour leaves the texture unchanged. V is flipped because OBJ texture
            // space runs upward, and U and V are then scaled into the sprite's area of the atlas.
            // The position and normal are both transformed by the current pose.
            consumer.addVertex(pose.pose(), position[0], position[1], position[2])
                    .setColor(1.0F, 1.0F, 1.0F, 1.0F)
                    .setUv(sprite.getU(uv[0]), sprite.getV(1.0F - uv[1]))
                    .setOverlay(packedOverlay)
                    .setLight(packedLight)
                    .setNormal(pose, normal[0], normal[1], normal[2]);
        }
    }

    /**
     * Zero-based indices into the mesh's position, uv and normal lists.
     */
    private record Vertex(int position, int uv, int normal) {}
    /**
     * The group is the last o or g name seen before the face.
     */
    private record Face(String group, Vertex[] vertices) {}
    /**
     * Indexed by HangingChain.meshVariant, which must return 0, 1 or 2: no chain, attached, or
     * attached cross. The array is declared after MICHAEL_MESH so that mesh is already loaded when
     * the array is built.
     */
    private static final Mesh[] CHAIN_MESHES = {
            MICHAEL_MESH, // no chain
            loadMesh("after_the_end_decorations:models/block/michael_corpse_attached.obj"),
            loadMesh("after_the_end_decorations:models/block/michael_corpse_attached_cross.obj")
    };

    private static void renderKnifeIfNeeded(CorpseBlockEntity corpseBlockEntity, PoseStack poseStack, MultiBufferSource multiBufferSource, int packedLight, int packedOverlay) {
        // Drawn with no group hidden, in the same pose and buffer type as the body.
        if (corpseBlockEntity.hasKnife()) {
            TextureAtlasSprite textureAtlasSprite = Minecraft.getInstance().getTextureAtlas(TextureAtlas.LOCATION_BLOCKS).apply(KNIFE_TEXTURE);
            VertexConsumer vertexConsumer = multiBufferSource.getBuffer(RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS));
            KNIFE_MESH.render(poseStack.last(), vertexConsumer, textureAtlasSprite, packedLight, packedOverlay, false);
        }
    }
}
