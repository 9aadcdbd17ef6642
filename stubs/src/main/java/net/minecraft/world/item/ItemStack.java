// Stand-in for net.minecraft.world.item.ItemStack (Minecraft 1.21.1).
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.UnaryOperator;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> patch;

    private ItemStack(Void empty) { item = null; patch = new HashMap<>(); }
    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this(item.asItem(), count, new HashMap<>()); }
    public ItemStack(Holder<Item> item) { this(item.value()); }
    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> patch) { this.item = item; this.count = count; this.patch = patch; }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { if (this != EMPTY) this.count = count; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { grow(-n); }
    public void consume(int n, LivingEntity entity) { if (!(entity instanceof Player p) || !p.getAbilities().instabuild) shrink(n); }
    public boolean is(Item other) { return getItem() == other; }
    public boolean is(TagKey<Item> tag) { return getItem().builtInRegistryHolder().is(tag); }
    public boolean is(Holder<Item> holder) { return getItem() == holder.value(); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        if (isEmpty()) return null;
        if (patch.containsKey(type)) return (T) patch.get(type);
        return (T) item.components.get(type);
    }
    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) { T value = get(type); return value != null ? value : fallback; }
    public boolean has(DataComponentType<?> type) { return get(type) != null; }
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) { return (T) patch.put(type, value); }
    public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> updater) { return set(type, updater.apply(getOrDefault(type, fallback))); }
    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { T old = get(type); patch.put(type, null); return old; }

    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }
    public boolean isStackable() { return getMaxStackSize() > 1; }

    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count, new HashMap<>(patch)); }
    public ItemStack copyWithCount(int n) { ItemStack copy = copy(); copy.setCount(n); return copy; }
    public ItemStack copyAndClear() { ItemStack copy = copy(); setCount(0); return copy; }
    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }
    public ItemStack transmuteCopy(ItemLike other, int n) {
        if (isEmpty()) return EMPTY;
        ItemStack out = new ItemStack(other.asItem(), n, new HashMap<>(patch));
        return out;
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName(this);
    }
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        // Only the name, the item's own lines and the event's lines are listed; Minecraft also
        // adds lines such as enchantments and attribute modifiers.
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.ItemTooltipEvent(this, player, lines, flag, context));
        return lines;
    }

    public InteractionResult useOn(UseOnContext context) { return getItem().useOn(context); }
    public InteractionResult onItemUseFirst(UseOnContext context) { return getItem().onItemUseFirst(this, context); }
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) { return getItem().use(level, player, hand); }
    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) { getItem().inventoryTick(this, level, entity, slot, selected); }
    public void onUseTick(Level level, LivingEntity user, int remaining) { getItem().onUseTick(level, user, this, remaining); }
    public void releaseUsing(Level level, LivingEntity user, int remaining) { getItem().releaseUsing(this, level, user, remaining); }
    public ItemStack finishUsingItem(Level level, LivingEntity user) { return getItem().finishUsingItem(this, level, user); }
    public int getUseDuration(LivingEntity user) { return getItem().getUseDuration(this, user); }
    public UseAnim getUseAnimation() { return getItem().getUseAnimation(this); }
    /**
     * Does nothing, unlike Minecraft, where mining damages a tool and counts a statistic.
     */
    public void mineBlock(Level level, BlockState state, net.minecraft.core.BlockPos pos, Player player) {}
    public float getDestroySpeed(BlockState state) { return getItem().getDestroySpeed(this, state); }
    public boolean isCorrectToolForDrops(BlockState state) { return getItem().isCorrectToolForDrops(this, state); }
    public boolean doesSneakBypassUse(net.minecraft.world.level.LevelReader level, net.minecraft.core.BlockPos pos, Player player) { return getItem().doesSneakBypassUse(this, level, pos, player); }

    private Map<DataComponentType<?>, Object> effectivePatch() {
        Map<DataComponentType<?>, Object> out = new HashMap<>();
        patch.forEach((k, v) -> { if (!Objects.equals(item.components.get(k), v)) out.put(k, v); });
        return out;
    }
    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!isSameItem(a, b)) return false;
        return a.isEmpty() && b.isEmpty() || a.effectivePatch().equals(b.effectivePatch());
    }
    public static boolean matches(ItemStack a, ItemStack b) { return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b); }
    public net.minecraft.nbt.Tag save(net.minecraft.core.HolderLookup.Provider registries) { return save(registries, new net.minecraft.nbt.CompoundTag()); }
    public net.minecraft.nbt.Tag save(net.minecraft.core.HolderLookup.Provider registries, net.minecraft.nbt.Tag prefix) {
        net.minecraft.nbt.CompoundTag tag = prefix instanceof net.minecraft.nbt.CompoundTag c ? c : new net.minecraft.nbt.CompoundTag();
        // Writes only id, count, custom data, a plain-text custom name and damage; an empty stack
        // is written as is, where Minecraft throws.
        tag.putString("id", net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(getItem()).toString());
        tag.putInt("count", getCount());
        net.minecraft.nbt.CompoundTag components = new net.minecraft.nbt.CompoundTag();
        net.minecraft.world.item.component.CustomData data = patch.containsKey(DataComponents.CUSTOM_DATA) ? (net.minecraft.world.item.component.CustomData) patch.get(DataComponents.CUSTOM_DATA) : null;
        if (data != null) components.put("minecraft:custom_data", data.copyTag());
        if (patch.get(DataComponents.CUSTOM_NAME) instanceof Component name) components.putString("minecraft:custom_name", name.getString());
        if (patch.get(DataComponents.DAMAGE) instanceof Integer damage) components.putInt("minecraft:damage", damage);
        if (!components.isEmpty()) tag.put("components", components);
        return tag;
    }
    public static ItemStack parseOptional(net.minecraft.core.HolderLookup.Provider registries, net.minecraft.nbt.CompoundTag tag) {
        Item item = net.minecraft.core.registries.BuiltInRegistries.ITEM.get(net.minecraft.resources.ResourceLocation.tryParse(tag.getString("id")));
        if (item == null || item == Items.AIR) return EMPTY;
        // Only the three components written by save are read back; any other component is dropped.
        ItemStack stack = new ItemStack(item, tag.contains("count") ? tag.getInt("count") : 1);
        net.minecraft.nbt.CompoundTag components = tag.getCompound("components");
        if (components.contains("minecraft:custom_data")) stack.set(DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.of(components.getCompound("minecraft:custom_data")));
        if (components.contains("minecraft:custom_name")) stack.set(DataComponents.CUSTOM_NAME, Component.literal(components.getString("minecraft:custom_name")));
        if (components.contains("minecraft:damage")) stack.set(DataComponents.DAMAGE, components.getInt("minecraft:damage"));
        return stack;
    }
    @Override public String toString() { return getCount() + " " + getItem(); }
}
