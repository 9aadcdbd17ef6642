// Stand-in for net.minecraft.server.level.ServerPlayerGameMode (Minecraft 1.21.1).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;
    private BlockPos destroyPos;
    private float destroyProgress;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }
    public GameType getGameModeForPlayer() { return gameModeForPlayer; }
    public boolean changeGameModeForPlayer(GameType mode) { boolean changed = mode != gameModeForPlayer; gameModeForPlayer = mode; return changed; }
    public boolean isCreative() { return gameModeForPlayer.isCreative(); }

    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        if (gameModeForPlayer == GameType.SPECTATOR) {
            MenuProvider provider = state.getMenuProvider(level, pos);
            if (provider == null) return InteractionResult.PASS;
            player.openMenu(provider);
            return InteractionResult.SUCCESS;
        }
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit));
        if (event.isCanceled()) return event.getCancellationResult();
        UseOnContext context = new UseOnContext(player, hand, hit);
        if (!event.getUseItem().isFalse()) {
            InteractionResult first = stack.onItemUseFirst(context);
            if (first != InteractionResult.PASS) return first;
        }
        boolean holding = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        boolean bypass = player.isSecondaryUseActive() && holding && !(player.getMainHandItem().doesSneakBypassUse(level, pos, player) && player.getOffhandItem().doesSneakBypassUse(level, pos, player));
        if (event.getUseBlock().isTrue() || event.getUseBlock().isDefault() && !bypass) {
            ItemInteractionResult itemResult = state.useItemOn(player.getItemInHand(hand), level, player, hand, hit);
            if (itemResult.consumesAction()) return itemResult.result();
            if (itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult blockResult = state.useWithoutItem(level, player, hit);
                if (blockResult.consumesAction()) return blockResult;
            }
        }
        if (event.getUseItem().isTrue() || !stack.isEmpty() && !player.getCooldowns().isOnCooldown(stack.getItem())) {
            if (event.getUseItem().isFalse()) return InteractionResult.PASS;
            if (isCreative()) {
                int count = stack.getCount();
                InteractionResult result = stack.useOn(context);
                stack.setCount(count);
                return result;
            }
            return stack.useOn(context);
        }
        return InteractionResult.PASS;
    }

    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (gameModeForPlayer == GameType.SPECTATOR || player.getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        if (event.isCanceled()) return event.getCancellationResult();
        int count = stack.getCount();
        InteractionResultHolder<ItemStack> holder = stack.use(level, player, hand);
        ItemStack result = holder.getObject();
        if (holder.getResult() == InteractionResult.FAIL || result == stack && result.getCount() == count && !player.isUsingItem()) return holder.getResult();
        if (holder.getResult() == InteractionResult.CONSUME && !player.isUsingItem()) return holder.getResult();
        if (stack != result) player.setItemInHand(hand, result);
        if (isCreative() && result != ItemStack.EMPTY) result.setCount(count);
        if (result.isEmpty()) player.setItemInHand(hand, ItemStack.EMPTY);
        return holder.getResult();
    }

    /** A left-click on a block: START begins mining (or breaks at once in creative), STOP finishes it. */
    public void handleBlockBreakAction(BlockPos pos, PlayerInteractEvent.LeftClickBlock.Action action, Direction face) {
        // No reach or build-height check is made, unlike Minecraft, which ignores clicks on blocks
        // beyond the player's interaction range.
        PlayerInteractEvent.LeftClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, face, action));
        if (event.isCanceled()) return;
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (action == PlayerInteractEvent.LeftClickBlock.Action.START) {
            if (isCreative()) { destroyBlock(pos); return; }
            if (!state.isAir() && !event.getUseBlock().isFalse()) state.attack(level, pos, player);
            destroyPos = pos;
            destroyProgress = state.isAir() ? 0 : state.getDestroyProgress(player, level, pos);
            if (destroyProgress >= 1.0F) destroyBlock(pos);
        } else if (action == PlayerInteractEvent.LeftClickBlock.Action.STOP) {
            if (pos.equals(destroyPos) && destroyProgress >= 0.7F) destroyBlock(pos);
            destroyPos = null;
        } else {
            destroyPos = null;
        }
    }
    public void tick() {
        if (destroyPos == null) return;
        BlockState state = player.level().getBlockState(destroyPos);
        if (state.isAir()) { destroyPos = null; return; }
        destroyProgress += state.getDestroyProgress(player, player.level(), destroyPos);
    }
    public float getDestroyProgress() { return destroyProgress; }

    public boolean destroyBlock(BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) return false;
        BlockEntity be = level.getBlockEntity(pos);
        Block block = state.getBlock();
        if (!player.getMainHandItem().getItem().canAttackBlock(state, level, pos, player)) return false;
        if (isCreative()) { removeBlock(pos, false); return true; }
        ItemStack tool = player.getMainHandItem();
        // The tool's mineBlock is never called, so it takes no wear, unlike Minecraft, which calls
        // it before removing the block.
        ItemStack copy = tool.copy();
        boolean canHarvest = block.canHarvestBlock(state, level, pos, player);
        boolean removed = removeBlock(pos, canHarvest);
        if (removed && canHarvest) block.playerDestroy(level, player, pos, state, be, copy);
        return true;
    }
    private boolean removeBlock(BlockPos pos, boolean canHarvest) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        boolean removed = state.getBlock().onDestroyedByPlayer(state, level, pos, player, canHarvest, level.getFluidState(pos));
        if (removed) state.getBlock().destroy(level, pos, state);
        return removed;
    }
}
