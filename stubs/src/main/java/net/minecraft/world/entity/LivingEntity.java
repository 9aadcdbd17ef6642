// Stand-in for net.minecraft.world.entity.LivingEntity (Minecraft 1.21.1).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Hands, health and item-use state are plain fields here, and max health is fixed at 20 rather
 * than read from the max-health attribute as in Minecraft. The main arm is always right. hurt
 * subtracts the event's amount straight from health, with no armor and no invulnerability ticks
 * after a hit. At zero health it removes the entity at once instead of playing out death.
 */
public abstract class LivingEntity extends Entity {
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usingHand = InteractionHand.MAIN_HAND;
    private float health = 20.0F;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public boolean swinging;
    public InteractionHand swingingArm;
    public int hurtTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override public final EntityDimensions getDimensions(Pose pose) { return getDefaultDimensions(pose); }
    public EntityDimensions getDefaultDimensions(Pose pose) { return super.getDimensions(pose); }
    @Override protected void readAdditionalSaveData(CompoundTag tag) { health = tag.contains("Health") ? tag.getFloat("Health") : health; }
    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.putFloat("Health", health); }

    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem(); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { if (hand == InteractionHand.MAIN_HAND) setMainHandItem(stack); else setOffhandItem(stack); }
    public ItemStack getMainHandItem() { return mainHand; }
    public ItemStack getOffhandItem() { return offHand; }
    protected void setMainHandItem(ItemStack stack) { mainHand = stack; }
    protected void setOffhandItem(ItemStack stack) { offHand = stack; }
    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, getMaxHealth())); }
    public float getMaxHealth() { return 20.0F; }
    public boolean isDeadOrDying() { return health <= 0; }
    @Override public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }
    @Override public void setYHeadRot(float rot) { yHeadRot = rot; }
    @Override public void setYBodyRot(float rot) { yBodyRot = rot; }
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public int getTicksUsingItem() { return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0; }
    public InteractionHand getUsedItemHand() { return usingHand; }
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        useItemRemaining = stack.getUseDuration(this);
        usingHand = hand;
    }
    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }
    public void releaseUsingItem() {
        if (!useItem.isEmpty()) useItem.releaseUsing(level(), this, useItemRemaining);
        stopUsingItem();
    }
    protected void updatingUsingItem() {
        if (!isUsingItem()) return;
        if (!ItemStack.isSameItem(getItemInHand(usingHand), useItem)) { stopUsingItem(); return; }
        useItem = getItemInHand(usingHand);
        useItem.onUseTick(level(), this, useItemRemaining);
        if (--useItemRemaining <= 0 && isUsingItem()) {
            ItemStack result = useItem.finishUsingItem(level(), this);
            if (result != useItem) setItemInHand(usingHand, result);
            stopUsingItem();
        }
    }
    public void aiStep() {}
    public double getVisibilityPercent(Entity lookingEntity) {
        double visibility = isShiftKeyDown() ? 0.8 : 1.0;
        return NeoForge.EVENT_BUS.post(new LivingEvent.LivingVisibilityEvent(this, lookingEntity, visibility)).getVisibilityModifier();
    }
    public void swing(InteractionHand hand) { swinging = true; swingingArm = hand; }
    public void swing(InteractionHand hand, boolean sendToSwingingEntity) { swing(hand); }
    @Override public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) return false;
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled() || event.getAmount() <= 0) return false;
        setHealth(health - event.getAmount());
        hurtTime = 10;
        if (isDeadOrDying()) remove(RemovalReason.KILLED);
        return true;
    }
    @Override public void tick() {
        super.tick();
        updatingUsingItem();
        aiStep();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        if (hurtTime > 0) hurtTime--;
    }
}
