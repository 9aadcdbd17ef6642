/*
 * Registers the quartz column block and its block item under one id, and adds the item to the
 * mod's creative tab. The block's shape is built once from ColumnGeometry.BOXES and serves as both
 * its outline and its collision shape.
 */
package com.d3.horrorblocks.column;

import com.d3.horrorblocks.registry.ModCreativeModeTabs;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

@EventBusSubscriber(modid = "after_the_end_decorations", bus = EventBusSubscriber.Bus.MOD)
public final class ColumnFeature {
    public static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("after_the_end_decorations", "quartz_column");

    /**
     * Filled in by the registration suppliers below, and null until those run.
     */
    public static Block BLOCK;
    public static Item ITEM;

    @SubscribeEvent
    public static void register(RegisterEvent event) {
        event.register(Registries.BLOCK, ID, () -> BLOCK = new ColumnBlock());
        // The item supplier reads BLOCK, so it relies on the block supplier having already run.
        event.register(Registries.ITEM, ID, () -> ITEM = new BlockItem(BLOCK, new Item.Properties()));
    }

    @SubscribeEvent
    public static void tab(BuildCreativeModeTabContentsEvent event) {
        // Other tabs are ignored; the entry then goes through CreativeTabOrder's reordering of
        // this tab.
        if (event.getTab() == ModCreativeModeTabs.D3_HORROR_BLOCKS_TAB.get()) {
            event.accept(ITEM);
        }
    }

    public static final class ColumnBlock extends Block {
        private final VoxelShape shape;

        ColumnBlock() {
            // Copies the quartz block's properties; noOcclusion keeps the partial shape from
            // hiding the faces of neighbouring blocks.
            super(BlockBehaviour.Properties.ofFullCopy(Blocks.QUARTZ_BLOCK).noOcclusion());
            // Unites every box, each given in sixteenths of a block as Block.box expects. optimize
            // merges them once here, so the shape is not rebuilt on each query.
            VoxelShape value = Shapes.empty();
            for (double[] box : ColumnGeometry.BOXES) {
                value = Shapes.or(value, Block.box(box[0], box[1], box[2], box[3], box[4], box[5]));
            }
            shape = value.optimize();
        }

        /**
         * The same shape serves for selection and for collision, whatever the state or position.
         */
        @Override
        public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return shape;
        }

        @Override
        public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return shape;
        }

    }
}
