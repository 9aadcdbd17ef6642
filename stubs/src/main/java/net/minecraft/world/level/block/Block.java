// Stand-in for net.minecraft.world.level.block.Block (Minecraft 1.21.1).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1, UPDATE_CLIENTS = 2, UPDATE_INVISIBLE = 4, UPDATE_IMMEDIATE = 8, UPDATE_KNOWN_SHAPE = 16,
            UPDATE_SUPPRESS_DROPS = 32, UPDATE_MOVE_BY_PISTON = 64, UPDATE_NONE = 4, UPDATE_ALL = 3, UPDATE_ALL_IMMEDIATE = 11;
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;
    private final Holder.Reference<Block> holder = new Holder.Reference<>(this, BuiltInRegistries.BLOCK);
    private String descriptionId;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    protected MapCodec<? extends Block> codec() { return MapCodec.unit(this); }
    /**
     * The codec made here decodes to null and ignores the factory; the game's simpleCodec builds
     * the block from decoded properties.
     */
    protected static <B extends Block> MapCodec<B> simpleCodec(Function<BlockBehaviour.Properties, B> factory) { return MapCodec.unit(() -> null); }
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}
    protected final void registerDefaultState(BlockState state) { defaultBlockState = state; }
    public final BlockState defaultBlockState() { return defaultBlockState; }
    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }
    public Holder.Reference<Block> builtInRegistryHolder() { return holder; }
    @Override protected Block asBlock() { return this; }
    @Override public Item asItem() { return Item.byBlock(this); }
    public net.minecraft.network.chat.MutableComponent getName() { return net.minecraft.network.chat.Component.translatable(getDescriptionId()); }
    public String getDescriptionId() {
        if (descriptionId == null) descriptionId = BuiltInRegistries.BLOCK.getKey(this).toLanguageKey("block");
        return descriptionId;
    }
    public SoundType getSoundType(BlockState state) { return soundType; }

    public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {}
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        spawnDestroyParticles(level, player, pos, state);
        return state;
    }
    protected void spawnDestroyParticles(Level level, Player player, BlockPos pos, BlockState state) { level.levelEvent(player, 2001, pos, getId(state)); }
    /**
     * Only drops items here; the game's version also awards the mined-block statistic and adds
     * food exhaustion.
     */
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool) {
        dropResources(state, level, pos, blockEntity, player, tool);
    }
    public void destroy(LevelAccessor level, BlockPos pos, BlockState state) {}
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) { return new ItemStack(this); }

    /** NeoForge's IBlockExtension#onDestroyedByPlayer. */
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, boolean willHarvest, FluidState fluid) {
        playerWillDestroy(level, pos, state, player);
        return level.setBlock(pos, fluid.createLegacyBlock(), level.isClientSide ? UPDATE_ALL_IMMEDIATE : UPDATE_ALL);
    }
    /** NeoForge's IBlockExtension#canHarvestBlock. */
    public boolean canHarvestBlock(BlockState state, BlockGetter level, BlockPos pos, Player player) { return player.hasCorrectToolForDrops(state); }

    /**
     * Reads the JSON loot table from the classpath instead of the game's loot system: whole-number
     * rolls, item entries, and a count set by functions whose conditions pass; tool, entity and
     * block entity are ignored and nothing is random. A missing file or a block without a loot
     * table gives an empty list.
     */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        List<ItemStack> drops = new ArrayList<>();
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        String path = "data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json";
        try (InputStream in = Block.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null || !state.getBlock().properties.hasLootTable()) return drops;
            for (JsonElement pool : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("pools"))
                for (int roll = 0; roll < pool.getAsJsonObject().get("rolls").getAsInt(); roll++) for (JsonElement element : pool.getAsJsonObject().getAsJsonArray("entries")) {
                    JsonObject entry = element.getAsJsonObject();
                    if (!passes(entry, state)) continue;
                    ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString())));
                    if (entry.has("functions")) for (JsonElement function : entry.getAsJsonArray("functions"))
                        if (passes(function.getAsJsonObject(), state)) stack.setCount(function.getAsJsonObject().get("count").getAsInt());
                    drops.add(stack);
                }
        } catch (IOException e) {
            throw new IllegalStateException("Couldn't read loot table " + path, e);
        }
        return drops;
    }
    /**
     * Treats every condition as a block and state-property match; the game's loot conditions have
     * many other types.
     */
    private static boolean passes(JsonObject json, BlockState state) {
        if (json.has("conditions")) for (JsonElement element : json.getAsJsonArray("conditions")) {
            JsonObject condition = element.getAsJsonObject();
            if (!BuiltInRegistries.BLOCK.getKey(state.getBlock()).equals(ResourceLocation.parse(condition.get("block").getAsString()))) return false;
            for (Map.Entry<String, JsonElement> wanted : condition.getAsJsonObject("properties").entrySet()) {
                Property<?> property = state.getBlock().getStateDefinition().getProperty(wanted.getKey());
                if (!property.getValue(wanted.getValue().getAsString()).equals(Optional.ofNullable(state.getValues().get(property)))) return false;
            }
        }
        return true;
    }
    public static void dropResources(BlockState state, Level level, BlockPos pos) { dropResources(state, level, pos, null, null, ItemStack.EMPTY); }
    public static void dropResources(BlockState state, LevelAccessor level, BlockPos pos, BlockEntity blockEntity) { dropResources(state, (Level) level, pos, blockEntity, null, ItemStack.EMPTY); }
    /**
     * Unlike the game, no spawnAfterBreak call follows the drops, so no experience or other
     * after-break effects occur.
     */
    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        if (level instanceof ServerLevel server) for (ItemStack stack : getDrops(state, server, pos, blockEntity, entity, tool)) popResource(level, pos, stack);
    }
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // The item spawns at the exact block centre with no random offset, and no doTileDrops
        // gamerule check is made, unlike the game.
        if (level.isClientSide || stack.isEmpty()) return;
        ItemEntity item = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
    }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) { return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0); }
    public static boolean isShapeFullBlock(VoxelShape shape) { return !Shapes.joinIsNotEmpty(Shapes.block(), shape, BooleanOp.NOT_SAME); }
    public static boolean isFaceFull(VoxelShape shape, Direction face) { return !Shapes.joinIsNotEmpty(Shapes.block(), shape.getFaceShape(face), BooleanOp.ONLY_FIRST); }
    public static boolean canSupportCenter(LevelReader level, BlockPos pos, Direction face) { return level.getBlockState(pos).isFaceSturdy(level, pos, face); }
    /** The state's place in the list of every block's states, in registry order (the game's BLOCK_STATE_REGISTRY). */
    public static int getId(BlockState state) {
        int id = 0;
        for (Block block : BuiltInRegistries.BLOCK) {
            if (state != null && block == state.getBlock()) return id + block.getStateDefinition().getPossibleStates().indexOf(state);
            id += block.getStateDefinition().getPossibleStates().size();
        }
        return 0;
    }
    public static BlockState stateById(int id) {
        for (Block block : BuiltInRegistries.BLOCK) {
            List<BlockState> states = block.getStateDefinition().getPossibleStates();
            if (id < states.size()) return states.get(id);
            id -= states.size();
        }
        return Blocks.AIR.defaultBlockState();
    }
    public static void updateOrDestroy(BlockState old, BlockState now, LevelAccessor level, BlockPos pos, int flags, int recursion) {
        if (now == old) return;
        if (now.isAir()) {
            if (!level.isClientSide()) level.destroyBlock(pos, (flags & UPDATE_SUPPRESS_DROPS) == 0, null, recursion);
        } else {
            level.setBlock(pos, now, flags & ~UPDATE_SUPPRESS_DROPS, recursion);
        }
    }
    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
