/*
 * Registers three trash bag blocks with block items and shows them in the mod's creative tab. It
 * also offers a helper that splices their ids into an id list. A bag's index in IDS (0, 1 or 2) is
 * its size, and the size widens and raises its box-built shape. The static block fills the
 * deferred registers and ALL. The constructor attaches the registers to the mod bus and adds the
 * tab listener.
 */
package com.d3.horrorblocks.bags;

import com.d3.horrorblocks.D3HorrorBlocks;
import com.d3.horrorblocks.registry.ModCreativeModeTabs;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TrashBagsFeature {
    public static final String MOD = "after_the_end_decorations";
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, MOD);
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, MOD);
    private static final List<Supplier<Item>> ALL = new ArrayList<>();
    /**
     * Array position is both the size given to BagBlock and the order in which order() inserts
     * missing ids.
     */
    private static final String[] IDS = {"small_trash_bag", "medium_trash_bag", "large_trash_bag"};

    static {
        for (int i = 0; i < IDS.length; i++) {
            // The loop index is copied into an effectively final local so the block supplier can
            // capture it.
            int size = i;
            DeferredHolder<Block, Block> block = BLOCKS.register(IDS[i], () -> new BagBlock(size));
            ALL.add(ITEMS.register(IDS[i], () -> new BlockItem(block.get(), new Item.Properties())));
        }
    }

    public TrashBagsFeature() {
        IEventBus bus = D3HorrorBlocks.MOD_BUS;
        BLOCKS.register(bus);
        ITEMS.register(bus);
        bus.addListener(this::tab);
    }

    private void tab(BuildCreativeModeTabContentsEvent event) {
        // Tabs are compared by reference against the registered tab instance.
        if (event.getTab() == ModCreativeModeTabs.D3_HORROR_BLOCKS_TAB.get()) {
            for (Supplier<Item> item : ALL) {
                event.accept(item.get());
            }
        }
    }

    /*
     * Inserts the missing trash bag ids right after "large_trash_can",
     * or at the end of the list when that id is absent.
     */
    public static List<String> order(final List<String> ids) {
        // Works on a copy, so the caller's list is never changed and may be immutable.
        final List<String> ordered = new ArrayList<>(ids);
        // With duplicates, indexOf takes the first "large_trash_can".
        int can = ordered.indexOf("large_trash_can");
        // Setting the anchor to the last index makes the first insertion land at size(), the end.
        // An empty list gives -1, so the first insertion goes to index 0.
        if (can < 0) can = ordered.size() - 1;
        for (String id : IDS) {
            if (!ordered.contains(id)) {
                // Advancing before each insert keeps the inserted bags consecutive, in IDS order.
                // Example: [a, large_trash_can, b] gives [a, large_trash_can, small_trash_bag,
                // medium_trash_bag, large_trash_bag, b]. An id already present stays where it is
                // and is skipped.
                can++;
                ordered.add(can, id);
            }
        }
        // The result is unmodifiable, and List.copyOf throws if the input held a null.
        return List.copyOf(ordered);
    }

    /**
     * A wool-sounding bag that faces one horizontal direction. Its shape is a body box topped by a
     * thin neck and a wider knot, all centred on the block.
     */
    public static final class BagBlock extends HorizontalDirectionalBlock {
        private final int size;
        private final VoxelShape shape;

        @Override
        protected MapCodec<? extends BagBlock> codec() {
            // simpleCodec passes in properties, but the factory ignores them and rebuilds a bag
            // from this instance's size with its fixed properties.
            return simpleCodec(p -> new BagBlock(size));
        }

        BagBlock(int size) {
            super(BlockBehaviour.Properties.of()
                    .strength(0.5F)
                    .sound(SoundType.WOOL)
                    .noOcclusion());
            this.size = size;
            registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
            // Each size step adds 2 pixels of width and height. Size 0 gives a body from x/z 3 to
            // 13 and up to y 8, a neck at y 8–9 and a knot at y 9–11. Size 2 gives a body from 1
            // to 15 and up to y 12, with the knot reaching y 15, still inside the block.
            double diameter = 10 + size * 2;
            double height = 8 + size * 2;
            shape = Shapes.or(Block.box(8 - diameter / 2, 0, 8 - diameter / 2,
                            8 + diameter / 2, height, 8 + diameter / 2),
                    Block.box(6, height, 6, 10, height + 1, 10),
                    Block.box(5, height + 1, 5, 11, height + 3, 11)).optimize();
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
            b.add(FACING);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext context) {
            return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
        }

        @Override
        public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
            // All boxes are centred on x/z 8, so one shape fits every facing and no per-state
            // lookup is needed.
            return shape;
        }

        @Override
        public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
            // Collision uses the same shape as the outline.
            return shape;
        }

        @Override
        public BlockState rotate(BlockState state, Rotation rotation) {
            // Rotates the stored facing by the structure rotation.
            return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
        }

        @Override
        public BlockState mirror(BlockState state, Mirror mirror) {
            // The mirror is turned into the rotation matching the current facing, then applied
            // through state.rotate.
            return state.rotate(mirror.getRotation(state.getValue(FACING)));
        }
    }
}
