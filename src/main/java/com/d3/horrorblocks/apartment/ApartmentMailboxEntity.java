/*
 * Provides the mailbox's 24-slot storage as a block entity that implements Container directly.
 * Every slot access is bounds-checked, and out-of-range reads return an empty stack. Insertion is
 * filtered through MailboxFeature.allowed. Per-door viewer counts are raised by start and lowered
 * by stop; when the last viewer leaves, that door's open property in the block state is set back
 * to false.
 */
package com.d3.horrorblocks.apartment;

import com.d3.horrorblocks.mailbox.MailboxFeature;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public final class ApartmentMailboxEntity extends BlockEntity implements Container {

    /**
     * One list for the whole block; the per-door compartments opened by the block address slots
     * within it.
     */
    private final NonNullList<ItemStack> items = NonNullList.withSize(24, ItemStack.EMPTY);
    /**
     * Indexed by door 0 to 2, in the same order as BOTTOM, MIDDLE and TOP.
     */
    private final int[] viewers = new int[3];

    public ApartmentMailboxEntity(BlockPos pos, BlockState state) {
        super(ApartmentMailboxFeature.ENTITY.get(), pos, state);
    }

    @Override
    public int getContainerSize() {
        return 24;
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : items) if (!stack.isEmpty()) return false;
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < 24 ? items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        if (slot < 0 || slot >= 24) return ItemStack.EMPTY;
        // setChanged is called only when something was actually removed.
        ItemStack result = ContainerHelper.removeItem(items, slot, count);
        if (!result.isEmpty()) setChanged();
        return result;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return slot >= 0 && slot < 24 ? ContainerHelper.takeItem(items, slot) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Disallowed stacks are silently ignored; an empty stack is always accepted so a slot can
        // be cleared.
        if (slot < 0 || slot >= 24 || !(stack.isEmpty() || MailboxFeature.allowed(stack))) return;
        items.set(slot, stack);
        // The stored stack object itself is trimmed to the container's maximum stack size after
        // being placed.
        if (stack.getCount() > getMaxStackSize()) stack.setCount(getMaxStackSize());
        setChanged();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return slot >= 0 && slot < 24 && MailboxFeature.allowed(stack);
    }

    @Override
    public boolean stillValid(Player player) {
        // Besides the removed check, stillValidBlockEntity requires the player to be near the
        // entity and the entity to still be the one at its position.
        return !isRemoved() && Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        items.clear();
        setChanged();
    }

    @Override
    public void loadAdditional(CompoundTag tag, net.minecraft.core.HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Clearing first makes slots absent from the tag empty instead of keeping their old
        // stacks.
        items.clear();
        ContainerHelper.loadAllItems(tag, items, registries);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, net.minecraft.core.HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items, registries);
    }

    public void start(int door) {
        // Door must be 0, 1 or 2; it indexes the viewers array directly.
        viewers[door]++;
    }

    // Closes the door once its last viewer has left
    public void stop(int door) {
        // Clamped at zero so an unmatched stop cannot drive the count negative.
        viewers[door] = Math.max(0, viewers[door] - 1);
        // Only the server changes the block state, and only after the count has reached zero.
        if (viewers[door] > 0 || level == null || level.isClientSide || isRemoved()) {
            return;
        }
        BlockState state = level.getBlockState(worldPosition);
        // The block may have been replaced while the menu was open.
        if (!(state.getBlock() instanceof ApartmentMailboxBlock)) {
            return;
        }
        BooleanProperty property = door == 0 ? ApartmentMailboxBlock.BOTTOM
            : door == 1 ? ApartmentMailboxBlock.MIDDLE : ApartmentMailboxBlock.TOP;
        // The door closes and plays its sound only if it is still open; it may already have been
        // shut by a sneaking player.
        if (state.getValue(property)) {
            level.setBlock(worldPosition, state.setValue(property, false), Block.UPDATE_ALL);
            level.playSound(null, worldPosition, SoundEvents.IRON_TRAPDOOR_CLOSE, SoundSource.BLOCKS, 0.55F, 1.1F);
        }
    }
}
