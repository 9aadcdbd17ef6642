/*
 * Block entity for the kit: a five-slot container that also tracks who has it open and animates a
 * door. On the server, startOpen and stopOpen keep a set of viewer UUIDs. The first viewer opens
 * the door, and the last one to leave closes it; each change plays a sound and sends block event
 * 201, which clients apply through triggerEvent. The animation is kept as a starting progress, a
 * direction and a start game time, so progress is worked out on demand instead of being ticked.
 * Only the items are saved to disk, while the door state travels in the update tag.
 */
package com.d3.horrorblocks.kit;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class KitEntity extends BlockEntity implements Container, MenuProvider {
    /**
     * Fixed at five slots, and empty slots hold ItemStack.EMPTY, never null.
     */
    private final NonNullList<ItemStack> items = NonNullList.withSize(5, ItemStack.EMPTY);
    /**
     * Uses UUIDs so a player counted twice still counts once; the set lives only in memory and is
     * not saved.
     */
    private final Set<UUID> viewers = new HashSet<>();
    /**
     * Progress at the moment the current swing began; together with the start tick and the
     * direction it gives the progress at any time.
     */
    private float animationFrom;
    private long animationStarted;
    private boolean animationOpen;

    public KitEntity(BlockPos pos, BlockState state) {
        super(KitInventory.ENTITY.get(), pos, state);
    }

    public boolean isDoorOpen() {
        return animationOpen;
    }

    public void openDoor() {
        Level world = getLevel();
        // Server only, and only when the door is closed, so the sound and event are not repeated.
        if (world != null && !world.isClientSide && !isRemoved() && !animationOpen) {
            play(KitInventory.OPEN.get());
            animate(true);
        }
    }

    public void closeDoor() {
        Level world = getLevel();
        // Also refuses while any viewer remains, so one player leaving cannot close the door on
        // another.
        if (world != null && !world.isClientSide && !isRemoved() && viewers.isEmpty() && animationOpen) {
            play(KitInventory.CLOSE.get());
            animate(false);
        }
    }

    public float getDoorProgress(float partial) {
        // Elapsed time includes the partial tick for smooth frames; for example, a start at tick
        // 100, game time 104 and partial 0.5 give 4.5 ticks, so an opening door from 0 is at 0.45.
        // With no level, elapsed is 0 and the starting progress is returned.
        return KitDoorAnimation.progress(animationFrom, animationOpen, level == null ? 0 : (double) level.getGameTime() + partial - animationStarted);
    }

    private void setDoorOpen(boolean open) {
        if (animationOpen == open) return;
        // Must be read before the direction flips, so a reversal mid-swing continues from the
        // current position; at 0.6 a closing door starts there and reaches 0 after 6 ticks.
        animationFrom = getDoorProgress(0);
        animationOpen = open;
        animationStarted = level == null ? 0 : level.getGameTime();
    }

    private void animate(boolean open) {
        setDoorOpen(open);
        Level world = getLevel();
        // Data 1 means open and 0 means closed. setDoorOpen returns early when the state already
        // matches, so applying the same event again does nothing.
        if (world != null && !world.isClientSide) world.blockEvent(getBlockPos(), getBlockState().getBlock(), 201, open ? 1 : 0);
    }

    @Override
    public boolean triggerEvent(int id, int data) {
        if (id == 201) {
            setDoorOpen(data != 0);
            return true;
        }
        return super.triggerEvent(id, data);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Lets clients that load the chunk later see whether the door is open.
        tag.putBoolean("DoorOpen", animationOpen);
        return tag;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet is built from getUpdateTag, so it carries DoorOpen.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    private void play(SoundEvent sound) {
        Level world = getLevel();
        // A null player means every nearby player hears it.
        if (world != null && !world.isClientSide) world.playSound(null, getBlockPos(), sound, SoundSource.BLOCKS, 1, 1);
    }

    @Override
    public void startOpen(Player player) {
        Level world = getLevel();
        if (world != null && !world.isClientSide && !isRemoved()) {
            // Read before adding, and add returns false for a player already counted, so only a
            // new first viewer opens the door.
            boolean first = viewers.isEmpty();
            if (viewers.add(player.getUUID()) && first) openDoor();
        }
    }

    @Override
    public void stopOpen(Player player) {
        Level world = getLevel();
        if (world != null && !world.isClientSide) {
            // remove returns false for a player who was never counted, so an unmatched stop cannot
            // close the door.
            if (viewers.remove(player.getUUID()) && viewers.isEmpty() && !isRemoved()) closeDoor();
        }
    }

    @Override
    public int getContainerSize() {
        return 5;
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack s : items) if (!s.isEmpty()) return false;
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        // Out-of-range slots read as empty instead of throwing.
        return slot >= 0 && slot < 5 ? items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        if (slot < 0 || slot >= 5) return ItemStack.EMPTY;
        // Splits off up to count items, and marks the entity changed only when something was
        // actually taken.
        ItemStack result = ContainerHelper.removeItem(items, slot, count);
        if (!result.isEmpty()) setChanged();
        return result;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Takes the whole stack without calling setChanged.
        return slot >= 0 && slot < 5 ? ContainerHelper.takeItem(items, slot) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < 0 || slot >= 5) return;
        items.set(slot, stack);
        // Trims after storing; the stored object is the same one, so the slot also holds the
        // trimmed count.
        if (stack.getCount() > getMaxStackSize()) stack.setCount(getMaxStackSize());
        setChanged();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Any item is accepted in any valid slot.
        return slot >= 0 && slot < 5;
    }

    @Override
    public boolean stillValid(Player player) {
        // Also requires the player to be near this block entity, which must still be the one in
        // the level.
        return !isRemoved() && Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        // NonNullList.clear resets each entry to empty instead of shrinking the list, so it keeps
        // five slots.
        items.clear();
        setChanged();
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Clearing first stops slots that are missing from the tag from keeping their old stacks.
        items.clear();
        ContainerHelper.loadAllItems(tag, items, registries);
        if (tag.contains("DoorOpen")) {
            animationOpen = tag.getBoolean("DoorOpen");
            // A loaded state jumps straight to fully open or fully closed instead of replaying the
            // swing.
            animationFrom = animationOpen ? 1 : 0;
            animationStarted = level == null ? 0 : level.getGameTime();
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items, registries);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.after_the_end_decorations.kit");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        // On the server the menu wraps this entity directly, so slot changes reach these items.
        return new KitMenu(id, inventory, this);
    }
}
