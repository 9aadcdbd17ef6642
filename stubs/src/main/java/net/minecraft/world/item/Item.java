// Stand-in for net.minecraft.world.item.Item (Minecraft 1.21.1).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final Holder.Reference<Item> holder = new Holder.Reference<>(this, BuiltInRegistries.ITEM);
    final Map<DataComponentType<?>, Object> components;
    private String descriptionId;

    public Item(Item.Properties properties) { this.components = properties.components; }

    public static Item byBlock(Block block) { return BY_BLOCK.getOrDefault(block, Items.AIR); }
    public Holder.Reference<Item> builtInRegistryHolder() { return holder; }
    @Override public Item asItem() { return this; }
    protected String getOrCreateDescriptionId() {
        if (descriptionId == null) descriptionId = BuiltInRegistries.ITEM.getKey(this).toLanguageKey("item");
        return descriptionId;
    }
    public String getDescriptionId() { return getOrCreateDescriptionId(); }
    public String getDescriptionId(ItemStack stack) { return getDescriptionId(); }
    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId(stack)); }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }
    /**
     * Food is not handled: use always passes and the use duration and animation below stay 0 and
     * NONE, while Minecraft's base Item starts eating items that carry food data.
     */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) { return InteractionResultHolder.pass(player.getItemInHand(hand)); }
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {}
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remainingUseTicks) {}
    public void releaseUsing(ItemStack stack, Level level, LivingEntity user, int remainingUseTicks) {}
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity user) { return stack; }
    public int getUseDuration(ItemStack stack, LivingEntity user) { return 0; }
    public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.NONE; }
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {}
    /**
     * Fixed values here; Minecraft reads the tool component for the mining speed and for whether
     * drops are correct.
     */
    public float getDestroySpeed(ItemStack stack, BlockState state) { return 1.0F; }
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) { return false; }
    public boolean canAttackBlock(BlockState state, Level level, BlockPos pos, Player player) { return true; }
    /** NeoForge's IItemExtension hooks. */
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) { return InteractionResult.PASS; }
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) { return false; }
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) { return !oldStack.equals(newStack); }
    public boolean doesSneakBypassUse(ItemStack stack, net.minecraft.world.level.LevelReader level, BlockPos pos, Player player) { return false; }
    @Override public String toString() { return BuiltInRegistries.ITEM.getKey(this).getPath(); }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
        /**
         * The level is ignored and an empty context is returned, so no registries or map data
         * reach tooltips.
         */
        static TooltipContext of(Level level) { return EMPTY; }
    }

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new HashMap<>(Map.of(DataComponents.MAX_STACK_SIZE, 64));

        public <T> Properties component(DataComponentType<T> type, T value) { components.put(type, value); return this; }
        public Properties stacksTo(int size) { return component(DataComponents.MAX_STACK_SIZE, size); }
        public Properties durability(int damage) { component(DataComponents.MAX_DAMAGE, damage); component(DataComponents.DAMAGE, 0); return stacksTo(1); }
        public Properties attributes(ItemAttributeModifiers modifiers) { return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers); }
    }
}
