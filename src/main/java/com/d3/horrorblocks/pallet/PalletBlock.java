/*
 * A pallet block that stacks layers in one block space. Its state stores a facing, a layer count
 * and, for each upper layer, a quarter-turn offset relative to that facing. The constructor
 * precomputes a shape for each layer height and quarter turn, and getShape unions the layers in
 * use and caches the result under a packed key. Placing the pallet item onto a pallet adds a
 * turned layer, and sneak-breaking removes only the top layer.
 */
package com.d3.horrorblocks.pallet;

import com.mojang.serialization.MapCodec;

import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class PalletBlock extends HorizontalDirectionalBlock {
    /**
     * Number of stacked layers. Placement adds layers only while this is below 3.
     */
    public static final IntegerProperty COUNT = IntegerProperty.create("count", 1, 4);
    /**
     * Quarter turns of the second layer relative to FACING. LAYER_3 and LAYER_4 work the same way,
     * and layers not in use hold 0.
     */
    public static final IntegerProperty LAYER_2 = IntegerProperty.create("layer_2", 0, 3);
    public static final IntegerProperty LAYER_3 = IntegerProperty.create("layer_3", 0, 3);
    public static final IntegerProperty LAYER_4 = IntegerProperty.create("layer_4", 0, 3);
    private final VoxelShape[][] layers = new VoxelShape[4][4];
    /**
     * A concurrent map, so simultaneous getShape calls can share the unions already built.
     */
    private final ConcurrentHashMap<Integer, VoxelShape> shapes = new ConcurrentHashMap<>();

    /**
     * Each part is {minX, minY, minZ, maxX, maxY, maxZ} in the sixteenth-of-a-block units that box
     * takes, describing the unturned bottom layer.
     */
    public PalletBlock(BlockBehaviour.Properties properties, double[][] parts) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH)
                .setValue(COUNT, 1).setValue(LAYER_2, 0).setValue(LAYER_3, 0)
                .setValue(LAYER_4, 0));
        for (int level = 0; level < 4; level++) {
            for (int turn = 0; turn < 4; turn++) {
                VoxelShape unit = Shapes.empty();
                for (double[] part : parts) {
                    double minX = part[0];
                    double minZ = part[2];
                    double maxX = part[3];
                    double maxZ = part[5];
                    // Each step maps a point (x, z) to (16 - z, x), a quarter turn about the block
                    // centre from north toward east. For example, x 15..18 and z -4..20 become x
                    // -4..20 and z 15..18.
                    for (int step = 0; step < turn; step++) {
                        double oldMin = minX;
                        minX = 16.0D - maxZ;
                        maxZ = maxX;
                        maxX = 16.0D - minZ;
                        minZ = oldMin;
                    }
                    // Level 3 sits about 16.95 units above level 0.
                    unit = Shapes.or(unit, box(minX, part[1] + level * 5.6499999999999995D, minZ,
                            maxX, part[4] + level * 5.6499999999999995D, maxZ));
                }
                layers[level][turn] = unit.optimize();
            }
        }
    }

    private static int turn(Direction direction) {
        return switch (direction) {
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0;
        };
    }

    private static IntegerProperty property(int level) {
        return level == 1 ? LAYER_2 : level == 2 ? LAYER_3 : LAYER_4;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos position,
                               CollisionContext context) {
        int count = state.getValue(COUNT);
        int rotations = turn(state.getValue(FACING));
        // Cache key: layer count * 256 plus two bits of rotation per layer.
        int key = rotations;
        // Only layers below COUNT enter the key, so unused offsets never split the cache. For
        // example, FACING EAST, COUNT 2 and LAYER_2 = 3 give turns 1 and (1 + 3) % 4 = 0, packed
        // as 1 + 512 = 513, which decodes back to two layers turned 1 and 0.
        for (int layer = 1; layer < count; layer++) {
            key |= ((rotations + state.getValue(property(layer))) % 4) << (layer * 2);
        }
        key += count * 256;
        return shapes.computeIfAbsent(key, packed -> {
            VoxelShape shape = Shapes.empty();
            int layerCount = packed / 256;
            int turns = packed % 256;
            for (int layer = 0; layer < layerCount; layer++) {
                shape = Shapes.or(shape, layers[layer][(turns >> (layer * 2)) & 3]);
            }
            return shape.optimize();
        });
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos position,
                                        CollisionContext context) {
        return getShape(state, level, position, context);
    }

    @Override
    public boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        // Lets a non-sneaking player holding this block's item target a pallet with fewer than
        // three layers, so placement reaches getStateForPlacement at the same position.
        return !context.isSecondaryUseActive() && context.getItemInHand().is(asItem())
                && state.getValue(COUNT) < 3;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState existing = context.getLevel().getBlockState(context.getClickedPos());
        Direction facing = context.getHorizontalDirection();
        if (!existing.is(this)) {
            return defaultBlockState().setValue(FACING, facing);
        }
        int count = existing.getValue(COUNT);
        if (count >= 3) {
            return null;
        }
        // Stored relative to the existing facing, so rotate only needs to turn FACING. For
        // example, an EAST pallet and a NORTH placer give floorMod(0 - 1, 4) = 3.
        int turn = Math.floorMod(turn(facing) - turn(existing.getValue(FACING)), 4);
        return existing.setValue(COUNT, count + 1).setValue(property(count), turn);
    }

    @Override
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos position,
                                       Player player, boolean willHarvest, FluidState fluid) {
        if (player.isShiftKeyDown() && state.getValue(COUNT) > 1) {
            int count = state.getValue(COUNT) - 1;
            BlockState reduced = state.setValue(COUNT, count).setValue(property(count), 0);
            // Drops only after the block actually changed, on the server, outside creative and
            // when harvesting applies. The drop uses a one-layer state, so one pallet's worth
            // comes out.
            if (level.setBlock(position, reduced, Block.UPDATE_ALL)
                    && !level.isClientSide && !player.isCreative() && willHarvest) {
                dropResources(state.setValue(COUNT, 1), level, position, null, player,
                        player.getMainHandItem());
            }
            // False tells the caller the block was not removed, so the normal break and drop path
            // does not run for the remaining layers.
            return false;
        }
        return super.onDestroyedByPlayer(state, level, position, player, willHarvest, fluid);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, COUNT, LAYER_2, LAYER_3, LAYER_4);
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        if (mirror == Mirror.NONE) {
            return state;
        }
        // Mirroring reverses the turning direction, so after FACING is reflected each layer offset
        // is negated modulo 4: 1 and 3 swap while 0 and 2 stay.
        BlockState result = state.rotate(mirror.getRotation(state.getValue(FACING)));
        for (int level = 1; level < 4; level++) {
            IntegerProperty property = property(level);
            result = result.setValue(property,
                    Math.floorMod(-state.getValue(property), 4));
        }
        return result;
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return MapCodec.unit(this);
    }
}
