/*
 * Geometry rules for carpets stored inside another block's space. target and fits allow a carpet
 * only in the space above a clicked top face. That space must hold a block that is not air,
 * carpet, fluid or solid-render, has a non-empty outline and can support a carpet, and either does
 * not occlude or leaves part of the bottom layer uncovered. hit ray-traces the player's view and
 * picks a stored carpet whose thin slab lies no farther than the block the ray hit. It reads
 * server data in server levels and UnderCarpetAccess on the client.
 */
package com.d3.horrorblocks.carpet;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class UnderCarpetRules {
    /**
     * The bottom 1/16 of a block, the same height as the slab hit tests against.
     */
    private static final VoxelShape LAYER = Block.box(0, 0, 0, 16, 1, 16);

    public static Block carpet(ItemStack stack) {
        // Returns null unless the stack places a CarpetBlock.
        return stack.getItem() instanceof BlockItem item && item.getBlock() instanceof CarpetBlock ? item.getBlock() : null;
    }

    public static boolean fits(Level level, BlockPos pos, Block carpet) {
        if (!(carpet instanceof CarpetBlock)) {
            return false;
        }
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || state.getBlock() instanceof CarpetBlock || !state.getFluidState().isEmpty() || state.isSolidRender(level, pos) || !carpet.defaultBlockState().canSurvive(level, pos)) {
            return false;
        }
        VoxelShape shape = state.getShape(level, pos);
        if (shape.isEmpty()) {
            return false;
        }
        // ONLY_FIRST keeps the parts of LAYER outside the block's shape, so an occluding block
        // whose shape covers the whole bottom layer is rejected.
        return !state.canOcclude() || Shapes.joinIsNotEmpty(LAYER, shape, BooleanOp.ONLY_FIRST);
    }

    public static BlockPos hit(Player player) {
        Level level = player.level();
        // Returns early when the level holds no stored carpets at all, before any ray trace.
        if (level instanceof ServerLevel server ? UnderCarpetData.get(server).isEmpty() : !UnderCarpetAccess.any()) {
            return null;
        }
        Vec3 start = player.getEyePosition();
        // The ray runs from the eyes along the view for the player's block interaction range.
        Vec3 end = start.add(player.getLookAngle().scale(player.blockInteractionRange()));
        BlockHitResult hit = level.clip(new ClipContext(start, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        if (hit.getType() == HitResult.Type.MISS) {
            return null;
        }
        // The small epsilon lets a slab whose entry point equals the block hit still win; a hit 3
        // blocks away gives a limit of 9.00001, so a slab clipped at distance squared 9 is chosen.
        double best = start.distanceToSqr(hit.getLocation()) + 0.00001;
        BlockPos output = null;
        // check the hit block and the one above it for a carpet layer closer than the block hit
        for (BlockPos pos : new BlockPos[]{hit.getBlockPos(), hit.getBlockPos().above()}) {
            if (!(level instanceof ServerLevel server ? UnderCarpetData.get(server).at(pos) != null : UnderCarpetAccess.has(pos))) {
                continue;
            }
            // The slab spans the full block width but only 1/16 of its height.
            Optional<Vec3> clip = new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1.0, pos.getY() + 1.0 / 16.0, pos.getZ() + 1.0).clip(start, end);
            if (clip.isPresent()) {
                double dist = start.distanceToSqr(clip.get());
                // When both positions hold carpets, the one whose slab is entered first wins; at
                // equal distances the later position, the upper one, wins.
                if (dist <= best) {
                    best = dist;
                    output = pos;
                }
            }
        }
        return output;
    }

    public static BlockPos target(Level level, BlockPos pos, Direction face, Block carpet) {
        if (face != Direction.UP) {
            return null;
        }
        // Returns the position above the clicked block, since that is where the carpet is stored.
        return fits(level, pos.above(), carpet) ? pos.above() : null;
    }
}
