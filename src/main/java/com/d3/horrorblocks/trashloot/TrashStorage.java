/*
 * Holds a fixed-size item inventory for a block entity, together with the state of up to two
 * occupants hiding inside: their ids, side and yaw, their peek animation and the timer of the
 * latest hide. Server-side changes call sync, which sends getUpdateTag to clients; loadAdditional
 * tells that status tag apart from saved data by its TrashStatus flag, so clients get the status
 * and a loot flag but not the items. Every fourth tick, collect pulls nearby dropped items in
 * while the block is open, and setChanged keeps the block's FILL property in step with the number
 * of used slots.
 */
package com.d3.horrorblocks.trashloot;

import com.d3.horrorblocks.largetrash.LargeTrashBlock;
import com.d3.horrorblocks.trash.TrashBlock;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;

public abstract class TrashStorage extends BlockEntity implements Container, MenuProvider {
    private final NonNullList<ItemStack> items;
    /**
     * Value 0..3 fixed per position, added to game time in collect so different blocks collect on
     * different ticks.
     */
    private final int collectionPhase;
    /**
     * State for which collectBounds and collectBox were last built; a different state object
     * triggers a rebuild.
     */
    private BlockState collectState;
    private double[] collectBounds;
    private AABB collectBox;
    /**
     * Non-spectator players with the menu open; the block is closed again when this drops to zero.
     */
    private int viewers;

    // Hashes the position into one of four tick offsets so blocks don't all collect on the same tick.
    private static int phase(int hash) {
        // The mixing steps make the two kept low bits depend on all bits of the hash.
        hash = hash ^ (hash >>> 16);
        hash *= 0x7feb352d;
        hash = hash ^ (hash >>> 15);
        hash *= 0x846ca68b;
        hash = hash ^ (hash >>> 16);
        return hash & 3;
    }

    /**
     * Entity ids of the first and second occupant; -1 marks a free slot, and leaveHiding moves the
     * second into the first.
     */
    private int hideId = -1;
    private int secondHideId = -1;
    private int hideSide, secondHideSide;
    private float hideYaw, secondHideYaw;
    private long hideStarted;

    public float poseYaw(int id) {
        // Any id that is not the first occupant, even an unknown one, gets the second slot's
        // values.
        return hideId == id ? hideYaw : secondHideYaw;
    }

    public void pose(int id, int side, float yaw) {
        if (hideId == id) { hideSide = side; hideYaw = yaw; }
        else if (secondHideId == id) { secondHideSide = side; secondHideYaw = yaw; }
        sync();
    }

    public int poseSide(int id) {
        return hideId == id ? hideSide : secondHideSide;
    }

    public void poseSide(int id, int side) {
        if (hideId == id) hideSide = side;
        else if (secondHideId == id) secondHideSide = side;
        sync();
    }

    /**
     * Id of the occupant whose hide hideStarted and hideFrom describe; other occupants count as
     * finished.
     */
    private int closingId = -1;
    private float hideFrom;
    /**
     * Client copy of whether any slot is filled, set from the HasLoot field of the update tag.
     */
    private boolean clientHasLoot;
    private boolean peekFirst, peekSecond;
    private float peekFromFirst, peekFromSecond;
    private long peekAtFirst, peekAtSecond;

    public int hideId() {
        return hideId;
    }

    public int hideCount() {
        return (hideId >= 0 ? 1 : 0) + (secondHideId >= 0 ? 1 : 0);
    }

    public boolean hasOccupant(int id) {
        return hideId == id || secondHideId == id;
    }

    public boolean hasHideSpace() {
        // A 36-slot container takes two occupants, any other size one.
        return hideCount() < (items.size() == 36 ? 2 : 1);
    }

    public boolean isHiding() {
        return hideId >= 0;
    }

    public boolean hasLoot() {
        // Clients hold no items, so they read the synced flag; the server checks its slots.
        return level != null && level.isClientSide ? clientHasLoot : !isEmpty();
    }

    private double hideElapsed(float delta) {
        // Seconds since the hide started at 20 ticks per second, including the partial-tick delta;
        // never negative, and 0 with no level.
        return level == null ? 0 : Math.max(0, ((double) level.getGameTime() + delta - hideStarted) / 20);
    }

    public boolean peeking(int id) {
        return id == hideId ? peekFirst : id == secondHideId && peekSecond;
    }

    public double peekAmount(int id, float delta) {
        if (id < 0) return 0;
        boolean first = id == hideId;
        if (!first && id != secondHideId) return 0;
        double time = level == null ? 0 : (double) level.getGameTime() + delta;
        // Ticks since the last toggle divided by 11 are eased, and the result blends from the
        // amount at the toggle toward 1 when peeking or 0 when not.
        double smooth = TrashHideData.ease((time - (first ? peekAtFirst : peekAtSecond)) / 11);
        double from = first ? peekFromFirst : peekFromSecond;
        return from + ((peeking(id) ? 1 : 0) - from) * smooth;
    }

    public void setPeek(int id, boolean peek) {
        if (!hasOccupant(id)) return;
        // Starting from the current amount lets a reversal mid-animation continue where it is
        // instead of jumping.
        float start = (float) peekAmount(id, 0);
        long now = level == null ? 0 : level.getGameTime();
        if (id == hideId) {
            peekFromFirst = start;
            peekFirst = peek;
            peekAtFirst = now;
        } else {
            peekFromSecond = start;
            peekSecond = peek;
            peekAtSecond = now;
        }
        sync();
    }

    public float hideLid(float delta) {
        // Uses the larger of the hide animation and the larger peek, with a full peek scaled to
        // 20/162.5, about 0.123.
        return Math.max(TrashHideData.lid(hideElapsed(delta), hideFrom),
                (float) (Math.max(peekAmount(hideId, delta), peekAmount(secondHideId, delta)) * 20 / 162.5));
    }

    public double closingPoseSeconds(int id, float delta) {
        // Only the occupant whose hide started last gets elapsed time; the others get LENGTH, a
        // finished pose.
        return id == closingId ? hideElapsed(delta) : TrashHideData.LENGTH;
    }

    public void setHiding(int id, long start, float lid) {
        // Leaves this id as the only occupant, with both peek flags cleared.
        hideId = id;
        secondHideId = -1;
        peekSecond = false;
        peekFirst = false;
        closingId = id;
        hideStarted = start;
        hideFrom = lid;
        sync();
    }

    public void joinHiding(int id, long start, float lid) {
        // Ignored when the id is already inside or no slot is free; otherwise it takes the first
        // free slot and restarts the shared timer from lid.
        if (hasOccupant(id) || !hasHideSpace()) return;
        if (hideId < 0) {
            hideId = id;
            peekFirst = false;
            peekFromFirst = 0;
        } else {
            secondHideId = id;
            peekSecond = false;
            peekFromSecond = 0;
        }
        closingId = id;
        hideStarted = start;
        hideFrom = lid;
        sync();
    }

    public void resumeHiding(int id, long start, int side, float yaw) {
        // It fills the first slot if free, else the second, without consulting hasHideSpace. If
        // the occupant whose hide is being timed is still inside, that timer is kept; otherwise
        // this id starts a new one from 0.
        boolean sameClose = closingId >= 0 && hasOccupant(closingId);
        if (hideId < 0) {
            hideId = id;
            hideSide = side;
            hideYaw = yaw;
            peekFirst = false;
            peekFromFirst = 0;
            peekAtFirst = 0;
        } else {
            secondHideId = id;
            secondHideSide = side;
            secondHideYaw = yaw;
            peekSecond = false;
            peekFromSecond = 0;
            peekAtSecond = 0;
        }
        if (!sameClose) {
            closingId = id;
            hideStarted = start;
            hideFrom = 0;
        }
        sync();
    }

    public void leaveHiding(int id) {
        if (hideId == id) {
            // The second occupant moves, with its pose and peek state, into the first slot, so the
            // first is never empty while the second is used.
            peekFirst = peekSecond;
            peekFromFirst = peekFromSecond;
            peekAtFirst = peekAtSecond;
            hideId = secondHideId;
            hideSide = secondHideSide;
            hideYaw = secondHideYaw;
            secondHideId = -1;
        } else if (secondHideId == id) {
            secondHideId = -1;
        }
        sync();
    }

    private void sync() {
        // Server only; clients receive the new status through getUpdatePacket.
        if (level != null && !level.isClientSide) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    public boolean canPlaceItem(int slot, ItemStack stack) {
        // No slot accepts items while anyone hides inside.
        return !isHiding();
    }

    protected TrashStorage(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state);
        collectionPhase = phase(pos.hashCode());
        items = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    public static int fillFor(int occupied, int slots) {
        // Ceiling of occupied*3/slots capped at 3, so any item gives at least 1: with 27 slots, 1
        // item gives 1, 10 give (30+26)/27 = 2, and 27 give 3.
        return occupied == 0 ? 0 : Math.min(3, (occupied * 3 + slots - 1) / slots);
    }

    public int getContainerSize() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    public ItemStack removeItem(int slot, int count) {
        ItemStack stack = ContainerHelper.removeItem(items, slot, count);
        if (!stack.isEmpty()) {
            setChanged();
        }
        return stack;
    }

    public ItemStack removeItemNoUpdate(int slot) {
        return ContainerHelper.takeItem(items, slot);
    }

    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        // The stack is stored first and then trimmed in place, so the slot ends up with the
        // trimmed count.
        if (stack.getCount() > getMaxStackSize()) {
            stack.setCount(getMaxStackSize());
        }
        setChanged();
    }

    public void clearContent() {
        items.clear();
        setChanged();
    }

    public int insert(ItemStack stack) {
        // Fills matching partial stacks first, then empty slots, shrinking the given stack by what
        // was taken and returning that count. E.g. 10 items with one slot at 60 of 64: 4 merge and
        // 6 go to the first empty slot.
        if (isHiding()) return 0;
        int before = stack.getCount();
        for (ItemStack slot : items) {
            if (stack.isEmpty()) break;
            if (slot.isEmpty() || !ItemStack.isSameItemSameComponents(slot, stack)) continue;
            // Room is limited by both the container's and the item's own maximum.
            int move = Math.min(stack.getCount(), Math.min(getMaxStackSize(), slot.getMaxStackSize()) - slot.getCount());
            if (move <= 0) continue;
            slot.grow(move);
            stack.shrink(move);
        }
        for (int slot = 0; slot < items.size() && !stack.isEmpty(); slot++) {
            if (!items.get(slot).isEmpty()) continue;
            int move = Math.min(stack.getCount(), Math.min(getMaxStackSize(), stack.getMaxStackSize()));
            ItemStack copy = stack.copy();
            copy.setCount(move);
            items.set(slot, copy);
            stack.shrink(move);
        }
        int inserted = before - stack.getCount();
        if (inserted > 0) setChanged();
        return inserted;
    }

    public void collect() {
        if (level == null || level.isClientSide || isHiding()) return;
        // Runs when game time plus the phase is a multiple of 4, and only while the block counts
        // as open.
        if ((level.getGameTime() + collectionPhase & 3) != 0 || !TrashLoot.isOpen(getBlockState())) return;
        BlockState state = getBlockState();
        boolean large = state.getBlock() instanceof LargeTrashBlock;
        Direction facing = state.getValue(large ? LargeTrashBlock.FACING : TrashBlock.FACING);
        // The bounds depend only on position and facing, so they are rebuilt only when the state
        // changes.
        if (collectState != state) {
            collectBounds = LargeTrashBlock.bounds(worldPosition, facing, new double[] {3, 2, 3, large ? 29 : 13, 21, 13});
            collectBox = new AABB(collectBounds[0], collectBounds[1], collectBounds[2], collectBounds[3], collectBounds[4], collectBounds[5]);
            collectState = state;
        }
        double[] bounds = collectBounds;
        AABB box = collectBox;
        // The box query is coarse; inside then checks each item's position against the exact
        // inclusive bounds.
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, box, entity -> entity.isAlive() && !entity.getItem().isEmpty())) {
            if (!inside(bounds, item.getX(), item.getY(), item.getZ())) continue;
            // Inserting a copy means the entity is touched only when something moved: discarded
            // when all of it was taken, otherwise left holding the remainder.
            ItemStack stack = item.getItem().copy();
            if (insert(stack) == 0) continue;
            if (stack.isEmpty()) item.discard();
            else item.setItem(stack);
        }
    }

    public static boolean inside(double[] bounds, double x, double y, double z) {
        return x >= bounds[0] && x <= bounds[3] && y >= bounds[1] && y <= bounds[4] && z >= bounds[2] && z <= bounds[5];
    }

    public boolean stillValid(Player player) {
        // Within 8 blocks of the center, squared as 64, and only while this object is still the
        // entity at its position.
        return level != null && level.getBlockEntity(worldPosition) == this
                && player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) <= 64;
    }

    public void setChanged() {
        super.setChanged();
        if (level == null || level.isClientSide) return;
        // Used slots are recounted on every change, and FILL is written only when its value
        // differs; status is synced every time.
        int occupied = 0;
        for (ItemStack stack : items) if (!stack.isEmpty()) occupied++;
        BlockState state = getBlockState();
        // Any block that is not a TrashBlock is read with LargeTrashBlock's property.
        IntegerProperty property = state.getBlock() instanceof TrashBlock ? TrashBlock.FILL : LargeTrashBlock.FILL;
        int fill = fillFor(occupied, items.size());
        if (state.getValue(property) != fill) {
            level.setBlock(worldPosition, state.setValue(property, fill), Block.UPDATE_ALL);
        }
        sync();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.saveAdditional(tag, lookup);
        // Only the items are written to disk; hide and peek state is not saved.
        ContainerHelper.saveAllItems(tag, items, lookup);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.loadAdditional(tag, lookup);
        // A tag with TrashStatus is the status from getUpdateTag: only status fields are set, and
        // the items are left untouched.
        if (tag.getBoolean("TrashStatus")) {
            peekFirst = tag.getBoolean("PeekFirst");
            peekSecond = tag.getBoolean("PeekSecond");
            peekFromFirst = tag.getFloat("PeekFromFirst");
            peekFromSecond = tag.getFloat("PeekFromSecond");
            peekAtFirst = tag.getLong("PeekAtFirst");
            peekAtSecond = tag.getLong("PeekAtSecond");
            clientHasLoot = tag.getBoolean("HasLoot");
            hideId = tag.getInt("HideId");
            secondHideId = tag.contains("HideId2") ? tag.getInt("HideId2") : -1;
            hideYaw = tag.getFloat("HideYaw");
            secondHideYaw = tag.getFloat("HideYaw2");
            hideSide = tag.getInt("HideSide");
            secondHideSide = tag.getInt("HideSide2");
            closingId = tag.contains("ClosingId") ? tag.getInt("ClosingId") : -1;
            hideStarted = tag.getLong("HideStarted");
            hideFrom = tag.getFloat("HideFrom");
            return;
        }
        // Saved data: the items are reloaded and no occupants are kept, since hide state is not
        // stored.
        items.clear();
        ContainerHelper.loadAllItems(tag, items, lookup);
        secondHideId = -1;
        hideId = -1;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider lookup) {
        // Carries no items, only whether there are any, plus the full hide and peek state.
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("PeekFirst", peekFirst);
        tag.putBoolean("PeekSecond", peekSecond);
        tag.putFloat("PeekFromFirst", peekFromFirst);
        tag.putFloat("PeekFromSecond", peekFromSecond);
        tag.putLong("PeekAtFirst", peekAtFirst);
        tag.putLong("PeekAtSecond", peekAtSecond);
        tag.putBoolean("TrashStatus", true);
        tag.putBoolean("HasLoot", !isEmpty());
        tag.putInt("HideId", hideId);
        tag.putInt("HideId2", secondHideId);
        tag.putFloat("HideYaw", hideYaw);
        tag.putFloat("HideYaw2", secondHideYaw);
        tag.putInt("HideSide", hideSide);
        tag.putInt("HideSide2", secondHideSide);
        tag.putInt("ClosingId", closingId);
        tag.putLong("HideStarted", hideStarted);
        tag.putFloat("HideFrom", hideFrom);
        return tag;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public void onLoad() {
        super.onLoad();
        // On the server, FILL is recomputed from the loaded items and clients are synced.
        if (level != null && !level.isClientSide) setChanged();
    }

    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        // 27 slots open a 9x3 chest menu and any other size 9x4, with one row per 9 slots.
        return new ChestMenu(items.size() == 27 ? MenuType.GENERIC_9x3 : MenuType.GENERIC_9x4, id, inventory, this,
                items.size() / 9);
    }

    public void startOpen(Player player) {
        if (!player.isSpectator()) {
            viewers++;
            TrashLoot.open(level, worldPosition, true);
        }
    }

    public void stopOpen(Player player) {
        // Spectators are not counted, and the count is clamped at zero so an unmatched close
        // cannot leave it negative; reaching zero closes the block.
        if (!player.isSpectator() && --viewers <= 0) {
            viewers = 0;
            TrashLoot.open(level, worldPosition, false);
        }
    }

    public static void drop(BlockState previous, Level level, BlockPos pos, BlockState next) {
        // Contents drop only on the server and only when a different block replaces this one, not
        // on a state change of the same block; neighbours reading output signals are then updated.
        if (!previous.is(next.getBlock()) && !level.isClientSide && level.getBlockEntity(pos) instanceof TrashStorage storage) {
            Containers.dropContents(level, pos, storage);
            level.updateNeighbourForOutputSignal(pos, previous.getBlock());
        }
    }
}
