// Stand-in for net.minecraft.world.level.Level (Minecraft 1.21.1).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class Level implements LevelAccessor, BlockAndTintGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final WorldBorder border = new WorldBorder();
    protected long gameTime;
    /** What was played here, for a run to read: sounds and level events. */
    public final List<Object> played = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public boolean isClientSide() { return isClientSide; }
    @Override public RandomSource getRandom() { return random; }
    @Override public long getGameTime() { return gameTime; }
    @Override public WorldBorder getWorldBorder() { return border; }
    public RegistryAccess registryAccess() { return RegistryAccess.INSTANCE; }
    /**
     * Returns null in this stub; the game's server levels return their server.
     */
    public MinecraftServer getServer() { return null; }
    public net.minecraft.world.damagesource.DamageSources damageSources() { return DAMAGE_SOURCES; }
    private static final net.minecraft.world.damagesource.DamageSources DAMAGE_SOURCES = new net.minecraft.world.damagesource.DamageSources();

    /**
     * Creates an empty chunk on first access at any position and posts a ChunkEvent.Load marked
     * new, where the game loads or generates chunks through its chunk source.
     */
    public LevelChunk getChunk(int x, int z) {
        long key = net.minecraft.world.level.ChunkPos.asLong(x, z);
        LevelChunk chunk = chunks.get(key);
        if (chunk == null) {
            chunk = new LevelChunk(this, new net.minecraft.world.level.ChunkPos(x, z));
            chunks.put(key, chunk);
            NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, true));
        }
        return chunk;
    }
    public LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    public LevelChunk getChunkNow(int x, int z) { return chunks.get(net.minecraft.world.level.ChunkPos.asLong(x, z)); }
    public List<LevelChunk> loadedChunks() { return List.copyOf(chunks.values()); }
    @Override public boolean hasChunk(int x, int z) { return chunks.containsKey(net.minecraft.world.level.ChunkPos.asLong(x, z)); }

    @Override public BlockState getBlockState(BlockPos pos) { return isOutsideBuildHeight(pos) ? Blocks.VOID_AIR.defaultBlockState() : getChunkAt(pos).getBlockState(pos); }
    @Override public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return isOutsideBuildHeight(pos) ? null : getChunkAt(pos).getBlockEntity(pos); }
    public void setBlockEntity(BlockEntity be) { if (!isOutsideBuildHeight(be.getBlockPos())) getChunkAt(be.getBlockPos()).setBlockEntity(be); }
    public void removeBlockEntity(BlockPos pos) { if (!isOutsideBuildHeight(pos)) getChunkAt(pos).removeBlockEntity(pos); }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursion) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockState old = getChunkAt(pos).setBlockState(pos, state, (flags & Block.UPDATE_MOVE_BY_PISTON) != 0);
        if (old == null) return false;
        BlockState now = getBlockState(pos);
        if (now != state) return true;
        if ((flags & Block.UPDATE_CLIENTS) != 0 && (!isClientSide || (flags & Block.UPDATE_INVISIBLE) == 0)) sendBlockUpdated(pos, old, state, flags);
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            blockUpdated(pos, old.getBlock());
            if (!isClientSide && state.hasAnalogOutputSignal()) updateNeighbourForOutputSignal(pos, state.getBlock());
        }
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursion > 0) state.updateNeighbourShapes(this, pos, flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS), recursion - 1);
        return true;
    }
    @Override public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL | (isMoving ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }
    @Override public boolean destroyBlock(BlockPos pos, boolean drop, Entity entity, int recursion) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        // The game passes Block.getId(state) as this event's data; this stub passes 0.
        levelEvent(2001, pos, 0);
        if (drop) Block.dropResources(state, this, pos, state.hasBlockEntity() ? getBlockEntity(pos) : null, entity, net.minecraft.world.item.ItemStack.EMPTY);
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL, recursion);
    }
    /**
     * Does nothing here; the game's server level queues the change for clients.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {}
    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction direction : Direction.values()) neighborChanged(pos.relative(direction), block, pos);
    }
    public void neighborChanged(BlockPos pos, Block block, BlockPos fromPos) { getBlockState(pos).handleNeighborChanged(this, pos, block, fromPos, false); }
    /**
     * Notifies all four horizontal neighbours; the game notifies only comparators there, also
     * looking one block further through a redstone conductor.
     */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
        for (Direction direction : Direction.Plane.HORIZONTAL) neighborChanged(pos.relative(direction), block, pos);
    }
    public void blockEvent(BlockPos pos, Block block, int id, int param) {
        BlockState state = getBlockState(pos);
        if (state.is(block)) state.triggerEvent(this, pos, id, param);
    }

    /**
     * Always true here; the game's server level refuses positions outside the world border or
     * under spawn protection.
     */
    public boolean mayInteract(Player player, BlockPos pos) { return true; }
    public boolean addFreshEntity(Entity entity) {
        if (entities.contains(entity) || net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.EntityJoinLevelEvent(entity, this, false)).isCanceled()) return false;
        entity.setLevel(this);
        entities.add(entity);
        entity.onAddedToLevel();
        return true;
    }
    public void removeEntity(Entity entity) { entities.remove(entity); }
    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id) return e;
        return null;
    }
    public Iterable<Entity> getAllEntities() { return List.copyOf(entities); }
    public abstract List<? extends Player> players();
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : List.copyOf(entities)) if (type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : List.copyOf(entities)) if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        return out;
    }
    public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> true); }
    /**
     * Checks only block collision shapes in the cells the box overlaps; the game also searches one
     * extra cell around for tall shapes and tests entity collisions and the world border.
     */
    public boolean noCollision(Entity entity, AABB box) {
        CollisionContext context = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
        for (BlockPos pos : BlockPos.betweenClosed((int) Math.floor(box.minX), (int) Math.floor(box.minY), (int) Math.floor(box.minZ), (int) Math.floor(box.maxX), (int) Math.floor(box.maxY), (int) Math.floor(box.maxZ))) {
            VoxelShape shape = getBlockState(pos).getCollisionShape(this, pos, context);
            for (AABB part : shape.toAabbs()) if (part.move(pos).intersects(box)) return false;
        }
        return true;
    }
    /**
     * Samples the ray eight times per block and tests the 3x3x3 cells around each sample, stopping
     * once the best hit is no farther than the next sample; the game walks the ray exactly cell by
     * cell.
     */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        double length = from.distanceTo(to);
        int steps = Math.max(1, (int) Math.ceil(length * 8));
        java.util.Set<BlockPos> seen = new java.util.HashSet<>();
        BlockHitResult best = null;
        for (int i = 0; i <= steps; i++) {
            BlockPos pos = BlockPos.containing(from.lerp(to, (double) i / steps));
            for (BlockPos near : BlockPos.betweenClosed(pos.offset(-1, -1, -1), pos.offset(1, 1, 1))) {
                if (!seen.add(near)) continue;
                BlockHitResult hit = context.getBlockShape(getBlockState(near), this, near).clip(from, to, near);
                BlockHitResult fluid = context.getFluidShape(getFluidState(near), this, near).clip(from, to, near);
                if (fluid != null && (hit == null || from.distanceToSqr(fluid.getLocation()) < from.distanceToSqr(hit.getLocation()))) hit = fluid;
                if (hit != null && (best == null || from.distanceToSqr(hit.getLocation()) < from.distanceToSqr(best.getLocation()))) best = hit;
            }
            if (best != null && from.distanceToSqr(best.getLocation()) <= from.distanceToSqr(from.lerp(to, Math.min(1.0, (i + 1.0) / steps)))) return best;
        }
        Vec3 d = from.subtract(to);
        return BlockHitResult.miss(to, Direction.getNearest(d.x, d.y, d.z), BlockPos.containing(to));
    }

    @Override public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }
    /**
     * Records the sound in played and ignores position, source, volume and pitch; the game's
     * server level sends it to nearby players.
     */
    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { played.add(sound); }
    public void playSound(Player player, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) { playSound(player, entity.getX(), entity.getY(), entity.getZ(), sound, source, volume, pitch); }
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) { played.add(sound); }
    /**
     * Records only the event type; player, position and data are ignored.
     */
    @Override public void levelEvent(Player player, int type, BlockPos pos, int data) { played.add(type); }
    public void addParticle(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z, double vx, double vy, double vz) {}

    /** Ticks the block entities that have a ticker, then the entities. */
    public void tickLevel() {
        gameTime++;
        for (LevelChunk chunk : List.copyOf(chunks.values())) for (BlockEntity be : List.copyOf(chunk.getBlockEntities().values())) {
            if (be.isRemoved()) continue;
            BlockEntityTicker<BlockEntity> ticker = be.getBlockState().getTicker(this, castType(be));
            if (ticker != null) ticker.tick(this, be.getBlockPos(), be.getBlockState(), be);
        }
        for (Entity entity : List.copyOf(entities)) {
            if (entity.isRemoved()) { entities.remove(entity); continue; }
            tickEntity(entity);
            if (entity.isRemoved()) entities.remove(entity);
        }
    }
    protected void tickEntity(Entity entity) { entity.tick(); }
    @SuppressWarnings("unchecked")
    private static net.minecraft.world.level.block.entity.BlockEntityType<BlockEntity> castType(BlockEntity be) { return (net.minecraft.world.level.block.entity.BlockEntityType<BlockEntity>) be.getType(); }
}
