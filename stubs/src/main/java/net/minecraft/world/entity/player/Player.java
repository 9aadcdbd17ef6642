// Stand-in for net.minecraft.world.entity.player.Player (Minecraft 1.21.1).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import java.util.OptionalInt;

/**
 * Hands map to the selected hotbar slot and the offhand slot, as in Minecraft. attack deals 1 plus
 * the held item's attack modifier, with no critical hits, cooldown scaling or enchantments. Dig
 * speed is just the held stack's speed, with no efficiency, haste, water or airborne penalties and
 * no break-speed event. isModelPartShown always answers true, ignoring the player's skin-part
 * settings.
 */
public abstract class Player extends LivingEntity {
    public static final EntityDimensions STANDING_DIMENSIONS = EntityDimensions.scalable(0.6F, 1.8F).withEyeHeight(1.62F);
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private Pose forcedPose;
    protected int containerCounter;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        this.uuid = profile.getId();
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide, this);
        this.containerMenu = inventoryMenu;
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
    }

    public GameProfile getGameProfile() { return gameProfile; }
    @Override public Component getName() { return Component.literal(gameProfile.getName()); }
    public Inventory getInventory() { return inventory; }
    public boolean isModelPartShown(PlayerModelPart part) { return true; }
    public Abilities getAbilities() { return abilities; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public abstract boolean isCreative();
    @Override public abstract boolean isSpectator();
    public boolean mayBuild() { return abilities.mayBuild; }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }
    public boolean mayUseItemAt(BlockPos pos, Direction face, ItemStack stack) { return abilities.mayBuild; }
    public double blockInteractionRange() { return isCreative() ? 5.0 : 4.5; }
    public boolean canInteractWithBlock(BlockPos pos, double extra) { return new AABB(pos).distanceToSqr(getEyePosition()) < Math.pow(blockInteractionRange() + extra, 2); }
    public boolean hasCorrectToolForDrops(BlockState state) { return !state.requiresCorrectToolForDrops() || inventory.getSelected().isCorrectToolForDrops(state); }
    /** NeoForge's IPlayerExtension-backed dig speed: the held stack's speed on the state. */
    public float getDigSpeed(BlockState state, BlockPos pos) { return inventory.getSelected().getDestroySpeed(state); }
    public float getDestroySpeed(BlockState state) { return getDigSpeed(state, null); }

    @Override public ItemStack getMainHandItem() { return inventory.getSelected(); }
    @Override public ItemStack getOffhandItem() { return inventory.offhand.get(0); }
    @Override protected void setMainHandItem(ItemStack stack) { inventory.items.set(inventory.selected, stack); }
    @Override protected void setOffhandItem(ItemStack stack) { inventory.offhand.set(0, stack); }

    public void setForcedPose(Pose pose) { forcedPose = pose; }
    @Override public Pose getPose() { return forcedPose != null ? forcedPose : super.getPose(); }
    @Override public EntityDimensions getDefaultDimensions(Pose pose) {
        return switch (pose) {
            case CROUCHING -> EntityDimensions.scalable(0.6F, 1.5F).withEyeHeight(1.27F);
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> EntityDimensions.scalable(0.6F, 0.6F).withEyeHeight(0.4F);
            case SLEEPING -> EntityDimensions.fixed(0.2F, 0.2F).withEyeHeight(0.2F);
            case DYING -> EntityDimensions.fixed(0.2F, 0.2F).withEyeHeight(1.62F);
            default -> STANDING_DIMENSIONS;
        };
    }

    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) { return drop(stack, false, includeThrowerName); }
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        // Sets the thrower whatever retainOwnership says, while Minecraft sets it only when that
        // flag is true; the throw also has no random spread.
        item.setThrower(this);
        item.setDeltaMovement(getLookAngle().scale(0.3));
        if (!level().isClientSide) level().addFreshEntity(item);
        return item;
    }
    public boolean addItem(ItemStack stack) { return inventory.add(stack); }
    public OptionalInt openMenu(MenuProvider provider) { return OptionalInt.empty(); }
    public void closeContainer() { containerMenu = inventoryMenu; }
    public void displayClientMessage(Component message, boolean actionBar) {}
    public void attack(Entity target) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) return;
        if (target.isAttackable()) target.hurt(level().damageSources().playerAttack(this), 1.0F + (float) getMainHandItem().getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).attackDamage());
    }
    @Override public boolean hurt(DamageSource source, float amount) {
        if (abilities.invulnerable && !source.is(net.minecraft.world.damagesource.DamageTypes.FELL_OUT_OF_WORLD)) return false;
        return super.hurt(source, amount);
    }
    @Override public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        inventory.tick();
        if (!level().isClientSide && containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }
    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        abilities.addSaveData(tag);
    }
}
