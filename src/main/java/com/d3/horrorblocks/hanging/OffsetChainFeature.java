/*
 * Registers the offset chain block, its item and the click-proxy block, and turns right-clicks
 * with vanilla chain on a bare corpse or an offset chain into offset-chain placement. Each chunk
 * load queues every block-entity position in that chunk. Each server tick drains up to 256 queued
 * entries, requeuing any whose chunk is not yet available, and hands the rest to
 * HangingChain.ensureProxy. Stopping a server removes the queued entries for its levels.
 */
package com.d3.horrorblocks.hanging;

import com.d3.horrorblocks.D3HorrorBlocks;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Game-bus wiring for the offset chain: placement and proxy seeding. */
@EventBusSubscriber(modid = "after_the_end_decorations", bus = EventBusSubscriber.Bus.GAME)
public final class OffsetChainFeature {
    /** A block entity position waiting for its proxy check, with its retry count. */
    private record Pending(ServerLevel level, BlockPos pos, int retries) {
    }

    /**
     * Filled by the chunk-load handler and drained by the tick handler; a concurrent queue
     * tolerates adds from any thread while the tick drains it.
     */
    private static final ConcurrentLinkedQueue<Pending> PENDING = new ConcurrentLinkedQueue<>();

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(BuiltInRegistries.BLOCK, "after_the_end_decorations");
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(BuiltInRegistries.ITEM, "after_the_end_decorations");

    /**
     * The block and its item share the name offset_hanging_chain, each in its own registry.
     */
    public static final Supplier<Block> CHAIN = BLOCKS.register("offset_hanging_chain", OffsetChainBlock::new);
    /** Click proxy placed above a bare corpse. */
    public static final Supplier<Block> HIT = BLOCKS.register("hanging_chain_hit", ChainHitBlock::new);
    /**
     * place() casts this item to BlockItem to run vanilla placement with its own adjusted context.
     */
    public static final Supplier<Item> PLACER = ITEMS.register("offset_hanging_chain",
            () -> new BlockItem(CHAIN.get(), new Item.Properties()));

    /** Registers both deferred registers on the mod bus. */
    public OffsetChainFeature() {
        // Attaches both deferred registers to the mod bus so their entries get registered.
        IEventBus bus = D3HorrorBlocks.MOD_BUS;
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }

    /**
     * Routes vanilla chain used on a bare corpse (or on an offset chain) to the
     * offset chain placed above it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void place(PlayerInteractEvent.RightClickBlock event) {
        // Only vanilla chain items count, and spectators are ignored.
        if (!event.getItemStack().is(Items.CHAIN) || event.getEntity().isSpectator()) return;

        BlockHitResult hit = event.getHitVec();
        BlockState selected = event.getLevel().getBlockState(hit.getBlockPos());
        // A click on any face of a bare corpse is treated as a click on its top face; clicking the
        // north side of a corpse at y 64 therefore targets the cell above it at y 65, not its
        // north neighbour.
        if (OffsetChainBlock.corpse(selected)) {
            hit = new BlockHitResult(hit.getLocation(), Direction.UP, hit.getBlockPos(), hit.isInside());
        }

        BlockPlaceContext context = new BlockPlaceContext(new UseOnContext(event.getEntity(), event.getHand(), hit));
        // canPlace is false when the target cell cannot be replaced, for example when the proxy or
        // another block fills it.
        if (!context.canPlace()) return;
        // If the cell below the target is not an anchor, the event is left to vanilla; clicking
        // the top of an offset chain passes this check and stacks a new link.
        if (!OffsetChainBlock.anchor(event.getLevel().getBlockState(context.getClickedPos().below()))) return;

        // Respects a denied item use and the world's and the player's permissions for the target
        // position.
        if (event.getUseItem() == TriState.FALSE
                || !event.getLevel().mayInteract(event.getEntity(), context.getClickedPos())
                || !event.getEntity().mayUseItemAt(context.getClickedPos(), context.getClickedFace(), context.getItemInHand())) return;

        // Runs vanilla block-item placement, which calls OffsetChainBlock.getStateForPlacement.
        InteractionResult result = ((BlockItem) PLACER.get()).place(context);
        // Cancelling stops vanilla chain from also being placed, and the result stands in as the
        // interaction's outcome.
        event.setCanceled(true);
        event.setCancellationResult(result);
    }

    @SubscribeEvent
    public static void chunk(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getChunk() instanceof LevelChunk chunk)) return;
        // Keys are copied and made immutable before queueing, so the chunk's live map is not held
        // while the queue is drained later.
        for (BlockPos pos : List.copyOf(chunk.getBlockEntities().keySet())) PENDING.add(new Pending(level, pos.immutable(), 0));
    }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        // The count is fixed when the loop starts, so entries requeued during this tick wait for
        // the next one.
        for (int count = Math.min(PENDING.size(), 256); count-- > 0;) {
            Pending entry = PENDING.poll();
            // The queue may empty before the count runs out, which ends the tick's work early.
            if (entry == null) return;
            if (entry.level.getChunkSource().getChunkNow(entry.pos.getX() >> 4, entry.pos.getZ() >> 4) == null) {
                // A position is dropped once a failure occurs at 200 retries, so it is checked at
                // most 201 times.
                if (entry.retries < 200) PENDING.add(new Pending(entry.level, entry.pos, entry.retries + 1));
                continue;
            }
            // ensureProxy checks the chunk again and ignores any position that is not a bare
            // corpse.
            HangingChain.ensureProxy(entry.level, entry.pos);
        }
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        // Drops entries for the stopped server so its levels are not touched by a later server.
        PENDING.removeIf(entry -> entry.level.getServer() == event.getServer());
    }

}
