// Stand-in for net.minecraft.world.entity.item.ItemEntity (Minecraft 1.21.1).
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.UUID;

/**
 * Falls, slows and despawns after 6000 ticks. Unlike Minecraft, it never merges with nearby item
 * entities, the position constructor gives no random starting motion, and pickup posts no event.
 */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;
    private int age;
    private UUID thrower;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) { pickupDelay = tag.getShort("PickupDelay"); age = tag.getShort("Age"); }
    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.putShort("PickupDelay", (short) pickupDelay); tag.putShort("Age", (short) age); }
    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { item = stack; }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }
    public void setDefaultPickUpDelay() { pickupDelay = 10; }
    public void setThrower(Entity entity) { thrower = entity.getUUID(); }

    @Override public void tick() {
        if (item.getItem().onEntityItemUpdate(item, this)) return;
        if (item.isEmpty()) { discard(); return; }
        super.tick();
        if (pickupDelay > 0) pickupDelay--;
        if (!isNoGravity()) setDeltaMovement(getDeltaMovement().add(0, -0.04, 0));
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(onGround() ? 0.5 : 0.98));
        if (!level().isClientSide && ++age >= 6000) discard();
    }
    public void playerTouch(Player player) {
        if (level().isClientSide || pickupDelay > 0) return;
        int count = item.getCount();
        if (player.getInventory().add(item) || item.getCount() < count) {
            if (item.isEmpty()) discard();
        }
    }
}
