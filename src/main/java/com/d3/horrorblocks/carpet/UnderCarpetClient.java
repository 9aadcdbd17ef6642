/*
 * Keeps the current client level's copy of the carpets hidden under other blocks, draws them with
 * a breaking overlay, and handles the player breaking them by holding attack. Per-chunk snapshots
 * reach accept(), which fills both the position-to-id map and a prebuilt render cache. render()
 * reads that cache and unload() drops from both. attack() starts a removal and tick() advances it,
 * sending UnderCarpetNetwork.mine 0 at the start, 1 when progress reaches full and 2 when an
 * unfinished attempt is abandoned. All static state belongs to one level instance, and reset()
 * clears it whenever Minecraft's current level object changes.
 */
package com.d3.horrorblocks.carpet;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.SheetedDecalTextureGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;

@EventBusSubscriber(modid = "after_the_end_decorations", value = Dist.CLIENT)
public final class UnderCarpetClient {
    /**
     * One hidden carpet: the state to draw and its one-block box, used for per-block frustum
     * culling.
     */
    private record Render(BlockPos pos, BlockState state, AABB bounds) {}
    /**
     * Immutable render list plus the union box of its blocks, so a whole chunk can be skipped with
     * one frustum test.
     */
    private record Chunk(List<Render> blocks, AABB bounds) {}

    /**
     * Keyed by chunk long; holds only chunks with at least one drawable entry, and is kept in step
     * with chunks by accept and unload.
     */
    private static final Map<Long, Chunk> cache = new HashMap<>();

    /**
     * Position being broken, or null when no attempt is active.
     */
    private static BlockPos mining;
    /**
     * Break progress from 0 to 1, capped at 1 in tick.
     */
    private static float progress;
    /**
     * Set when progress reaches 1, or at once in creative; stops tick from advancing and keeps
     * cancel() from sending 2.
     */
    private static boolean finished;
    /**
     * Tick counter used only to throttle sound and particles.
     */
    private static int ticks;
    /**
     * True from the first attack on a hidden carpet until the attack key is released; while set,
     * every attack press is cancelled even if the aim has moved.
     */
    private static boolean removing;
    /**
     * Level whose data the static maps hold; compared by identity in reset().
     */
    private static ClientLevel client;

    /**
     * Chunk key to block position long to carpet id, with the same layout as the server data.
     */
    private static final Map<Long, Map<Long, String>> chunks = new HashMap<>();
    /**
     * Leaves all state alone while the level instance is unchanged. A change, including to null on
     * disconnect, empties both maps and any mining attempt, so data never leaks between worlds or
     * dimensions.
     */
    private static void reset() {
        ClientLevel current = Minecraft.getInstance().level;
        if (client == current) return;
        client = current;
        chunks.clear();
        cache.clear();
        removing = false;
        mining = null;
        progress = 0F;
        finished = false;
    }

    public static boolean any() {
        reset();
        return !chunks.isEmpty();
    }

    public static String at(BlockPos pos) {
        reset();
        Map<Long, String> values = chunks.get(UnderCarpetData.chunk(pos));
        return values == null ? null : values.get(pos.asLong());
    }

    public static boolean has(BlockPos pos) {
        return at(pos) != null;
    }

    /**
     * Replaces the whole entry map of one chunk rather than merging. Payloads for another
     * dimension, or arriving with no level, are ignored.
     */
    public static void accept(UnderCarpetNetwork.Snapshot payload) {
        reset();
        if (client == null || !client.dimension().location().equals(payload.dimension())) return;

        Map<Long, String> values = new HashMap<>();
        if (payload.data() != null) {
            ListTag entries = payload.data().getList("Entries", Tag.TAG_COMPOUND);
            for (int i = 0; i < entries.size(); i++) {
                CompoundTag entry = entries.getCompound(i);
                long pos = entry.getLong("Pos");
                String carpet = entry.getString("Carpet");
                // Rows outside the payload's chunk, or whose id does not name a carpet block, are
                // dropped.
                if (UnderCarpetData.chunk(BlockPos.of(pos)) != payload.chunk()
                        || UnderCarpetData.block(carpet) == null) continue;
                values.put(pos, carpet);
            }
        }

        // Null data or no valid rows forgets the chunk, which is how an empty server snapshot
        // clears it.
        if (values.isEmpty()) {
            chunks.remove(payload.chunk());
            cache.remove(payload.chunk());
        } else {
            chunks.put(payload.chunk(), values);
            List<Render> blocks = new ArrayList<>();
            // Bounds start at infinities so the first block sets them. The maxima add 1 to cover
            // the whole block: one block at (3,64,-2) gives the box (3,64,-2) to (4,65,-1).
            double left = Double.POSITIVE_INFINITY, bottom = left, front = left;
            double right = Double.NEGATIVE_INFINITY, top = right, back = right;
            for (Map.Entry<Long, String> entry : values.entrySet()) {
                BlockPos pos = BlockPos.of(entry.getKey());
                Block carpet = UnderCarpetData.block(entry.getValue());
                if (carpet == null) continue;
                blocks.add(new Render(pos, carpet.defaultBlockState(), new AABB(pos)));
                left = Math.min(left, pos.getX());
                bottom = Math.min(bottom, pos.getY());
                front = Math.min(front, pos.getZ());
                right = Math.max(right, pos.getX() + 1D);
                top = Math.max(top, pos.getY() + 1D);
                back = Math.max(back, pos.getZ() + 1D);
            }
            if (blocks.isEmpty()) cache.remove(payload.chunk());
            else cache.put(payload.chunk(), new Chunk(List.copyOf(blocks), new AABB(left, bottom, front, right, top, back)));
        }
    }

    @SubscribeEvent
    public static void unload(ChunkEvent.Unload event) {
        // Only unloads from the tracked level affect the maps.
        if (event.getLevel() != client) return;
        long chunk = event.getChunk().getPos().toLong();
        chunks.remove(chunk);
        cache.remove(chunk);
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Draws once per frame, at the AFTER_SOLID_BLOCKS stage.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS) return;
        reset();
        if (client == null || chunks.isEmpty()) return;

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) return;

        Vec3 camera = event.getCamera().getPosition();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = minecraft.renderBuffers().bufferSource();
        pose.pushPose();
        // Switches to camera-relative coordinates. The matching pop sits in finally so the pose
        // stack stays balanced if drawing throws.
        pose.translate(-camera.x, -camera.y, -camera.z);
        try {
            for (Chunk chunk : cache.values()) {
                if (!event.getFrustum().isVisible(chunk.bounds())) continue;
                for (int i = 0; i < chunk.blocks().size(); i++) {
                    Render item = chunk.blocks().get(i);
                    BlockPos pos = item.pos();
                    if (!client.hasChunkAt(pos) || !event.getFrustum().isVisible(item.bounds())) continue;
                    BlockState current = client.getBlockState(pos);
                    // Draws only where a non-air, non-carpet block occupies the spot, so a visible
                    // real carpet is not drawn twice.
                    if (current.isAir() || current.getBlock() instanceof CarpetBlock) continue;

                    pose.pushPose();
                    try {
                        // A tiny upward offset lifts the carpet face off the exact block boundary.
                        pose.translate(pos.getX(), pos.getY() + 0.0002D, pos.getZ());
                        minecraft.getBlockRenderer().renderSingleBlock(item.state(), pose, buffer,
                                LevelRenderer.getLightColor(client, pos), OverlayTexture.NO_OVERLAY);
                        if (pos.equals(mining) && progress > 0F && !minecraft.player.getAbilities().instabuild) {
                            // Ten overlay stages. For example, progress 0.47 gives stage 4, and
                            // progress 1.0 gives 10, which is clamped to 9.
                            int stage = Math.min(9, (int) (progress * 10F));
                            var overlay = new SheetedDecalTextureGenerator(
                                    buffer.getBuffer(ModelBakery.DESTROY_TYPES.get(stage)), pose.last(), 1F);
                            minecraft.getBlockRenderer().renderBreakingTexture(item.state(), pos, client, pose, overlay);
                        }
                    } finally {
                        pose.popPose();
                    }
                }
            }
        } finally {
            pose.popPose();
        }
    }

    /**
     * Highest priority lets this listener cancel the attack before vanilla handling or other
     * listeners act on it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void attack(InputEvent.InteractionKeyMappingTriggered event) {
        if (!event.isAttack()) return;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null) return;

        BlockPos pos = UnderCarpetRules.hit(minecraft.player);
        // Outside a removal, attacks that do not hit a hidden carpet pass through untouched.
        if (!removing && pos == null) return;
        event.setCanceled(true);
        event.setSwingHand(false);

        // Keeps the arm swinging while breaking, but not after finishing.
        if (!finished) minecraft.player.swing(InteractionHand.MAIN_HAND);
        if (!removing) {
            // Start mining the hidden carpet; creative players finish at once.
            removing = true;
            mining = pos;
            progress = 0F;
            finished = minecraft.player.getAbilities().instabuild;
            ticks = 0;
            // Aborts any vanilla block breaking that was already under way, so only the carpet is
            // mined.
            if (minecraft.gameMode != null) minecraft.gameMode.stopDestroyBlock();
            UnderCarpetNetwork.mine(0);
        }
    }

    /**
     * Sends 2 only for a started, unfinished attempt. It leaves removing untouched, so the caller
     * decides whether the session ends.
     */
    private static void cancel() {
        if (mining != null && !finished) UnderCarpetNetwork.mine(2);
        mining = null;
        progress = 0F;
        finished = false;
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        reset();
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null) return;
        // Releasing attack ends the session; clearing removing lets the next press pick a new
        // target.
        if (!minecraft.options.keyAttack.isDown()) {
            cancel();
            removing = false;
            return;
        }
        // After finishing, nothing advances, but removing stays set until release, so later
        // presses are still swallowed.
        if (mining == null || finished) return;
        String carpet = at(mining);
        Block block = carpet == null ? null : UnderCarpetData.block(carpet);
        // Aborts if the entry has vanished, for example because a snapshot cleared it, or if the
        // crosshair now points elsewhere.
        if (block == null || !mining.equals(UnderCarpetRules.hit(minecraft.player))) {
            cancel();
            return;
        }
        // Adds the carpet's per-tick destroy progress for this player, so a value of 0.25 reaches
        // 1 on the fourth tick.
        progress = Math.min(1F, progress + block.defaultBlockState().getDestroyProgress(minecraft.player, client, mining));
        // Fires on ticks 0, 4, 8 and so on of the attempt, since ticks was zeroed when the attempt
        // started.
        if (ticks++ % 4 == 0) {
            client.playLocalSound(mining.getX() + 0.5D, mining.getY() + 0.03D, mining.getZ() + 0.5D,
                    SoundEvents.WOOL_HIT, SoundSource.BLOCKS, 0.25F, 0.8F, false);
            client.addParticle(new BlockParticleOption(ParticleTypes.BLOCK, block.defaultBlockState()),
                    mining.getX() + 0.5D, mining.getY() + 0.065D, mining.getZ() + 0.5D, 0D, 0.02D, 0D);
        }
        // Reports completion once; finished stops later ticks from sending it again.
        if (progress >= 1F) {
            UnderCarpetNetwork.mine(1);
            finished = true;
        }
    }

    /**
     * Adds two grey hint lines to any stack that UnderCarpetRules.carpet recognises.
     */
    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent event) {
        if (UnderCarpetRules.carpet(event.getItemStack()) != null)
            event.getToolTip().add(Component.translatable("tooltip.after_the_end_decorations.carpet.under").withStyle(ChatFormatting.GRAY));
        if (UnderCarpetRules.carpet(event.getItemStack()) != null)
            event.getToolTip().add(Component.translatable("tooltip.after_the_end_decorations.carpet.remove").withStyle(ChatFormatting.GRAY));
    }
}
