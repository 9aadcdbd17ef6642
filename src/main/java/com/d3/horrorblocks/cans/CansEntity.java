/*
 * Block entity that keeps the filled can places as a bit mask, the count they were laid out for,
 * and a server-run fall timer for the top can. placed and remove change the mask in step with the
 * block's COUNT property, and tick starts or ends the fall through CansPoseMath.shouldFall and
 * FALL_END. Every change goes through changed(), which marks the entity dirty and sends the whole
 * saved tag to clients. There fall() adds the partial tick to animate smoothly.
 */
package com.d3.horrorblocks.cans;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Which of the three cans are left, the layout they stand in, and the fall of the top can in pose 2. */
public final class CansEntity extends BlockEntity {
    /**
     * The tick of the last fall keyframe, 8 with the current table.
     */
    private static final double FALL_END = CansPoseData.FALL_POSITION[CansPoseData.FALL_POSITION.length - 1][0];
    private int mask;
    private int layout;
    private boolean falling;
    /** Game time the top can began to fall, or -1 while it stands. */
    private long fallStartTick = -1L;

    public CansEntity(BlockPos pos, BlockState state) {
        super(CansFeature.ENTITY.get(), pos, state);
        layout = state.getValue(CansBlock.COUNT);
        mask = CansPoseMath.prefix(layout);
    }

    public int mask() {
        return mask;
    }

    public int layout() {
        return layout;
    }

    /** Ticks into the fall, or -1 when the top can has not fallen. */
    public double fall(float partialTick) {
        if (fallStartTick < 0L || level == null) {
            return -1;
        }
        // Capped at FALL_END: started at game time 100, queried at 103 with partial 0.5 gives 3.5,
        // and at 110 gives 8.
        return Math.min(FALL_END, level.getGameTime() - fallStartTick + partialTick);
    }

    public VoxelShape shape() {
        return CansBlock.shape(getBlockState(), mask, layout, fall(0));
    }

    /** The next can would go where the fallen can's support stood. */
    public boolean replacingFallenSupport() {
        return fallStartTick >= 0L && CansPoseMath.firstMissing(mask) == 1;
    }

    /** A can was added to the block: it takes the first free place; in creative it also sets a fallen can back up. */
    public void placed(boolean creative) {
        int count = getBlockState().getValue(CansBlock.COUNT);
        // A bit is only added while fewer cans are flagged than COUNT, so a second call for the
        // same count adds nothing.
        if (Integer.bitCount(mask) < count) {
            if (creative && replacingFallenSupport()) {
                falling = false;
                fallStartTick = -1L;
            }
            mask |= 1 << CansPoseMath.firstMissing(mask);
        }
        // The layout only grows, so after a removal the remaining cans keep their places from the
        // larger arrangement.
        layout = Math.max(layout, count);
        changed();
    }

    /** Takes one can away; the others keep their places. */
    public boolean remove(int can) {
        var state = getBlockState();
        // Refuses a can already gone and the last remaining can, leaving the block state
        // untouched.
        if (level == null || (mask & 1 << can) == 0 || state.getValue(CansBlock.COUNT) <= 1) {
            return false;
        }
        mask &= ~(1 << can);
        var next = state.setValue(CansBlock.COUNT, state.getValue(CansBlock.COUNT) - 1);
        if (CansPoseMath.logical(state.getValue(CansBlock.POSE)) == 0) {
            next = next.setValue(CansBlock.POSE, 3);
        }
        level.setBlock(worldPosition, next, Block.UPDATE_ALL);
        changed();
        return true;
    }

    public void resetPose() {
        falling = false;
        fallStartTick = -1L;
        changed();
    }

    public void tick() {
        // Only the server advances the fall; clients learn of it from the update packet sent by
        // changed().
        if (level == null || level.isClientSide) {
            return;
        }
        if (CansPoseMath.shouldFall(getBlockState().getValue(CansBlock.POSE), mask, falling, fallStartTick)) {
            falling = true;
            fallStartTick = level.getGameTime();
            changed();
        } else if (falling && fall(0) >= FALL_END) {
            falling = false;
            changed();
        }
    }

    public AABB getRenderBoundingBox() {
        return new AABB(worldPosition).inflate(0.5);
    }

    private void changed() {
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Mask", mask);
        tag.putInt("Layout", layout);
        tag.putBoolean("Falling", falling);
        // Stored under "LastAction"; loadAdditional must read the same key.
        tag.putLong("LastAction", fallStartTick);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        mask = tag.getInt("Mask");
        layout = tag.getInt("Layout");
        falling = tag.getBoolean("Falling");
        fallStartTick = tag.getLong("LastAction");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag is the full saved data, so clients receive mask, layout and the fall
        // start together.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
