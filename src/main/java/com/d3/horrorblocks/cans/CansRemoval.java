/*
 * Intercepts left-clicks and block breaks on a cans block holding more than one can, cancels the
 * normal outcome, and removes only the can that an 8-block ray from the player's eye points at.
 * left covers creative players, with interaction checks and removal on the server only. broken
 * covers the break event, where only non-creative players get the dropped can item and tool wear.
 */
package com.d3.horrorblocks.cans;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/** Removes single cans from a stack instead of breaking the whole block. */
@EventBusSubscriber(modid = "after_the_end_decorations")
public final class CansRemoval {
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void left(PlayerInteractEvent.LeftClickBlock event) {
        Level level = event.getLevel();
        BlockState state = level.getBlockState(event.getPos());
        if (!(state.getBlock() instanceof CansBlock)
            || state.getValue(CansBlock.COUNT) <= 1
            || !event.getEntity().getAbilities().instabuild) return;
        // Canceled before the client-side check, so the click is canceled on the client as well as
        // the server, while removal below runs on the server only.
        event.setCanceled(true);
        Player player = event.getEntity();
        // A null face is replaced by UP for the item-use check.
        if (level.isClientSide
            || player.isSpectator()
            || !level.mayInteract(player, event.getPos())
            || !player.mayUseItemAt(
                event.getPos(),
                event.getFace() == null ? Direction.UP : event.getFace(),
                event.getItemStack())) return;
        CansEntity entity = CansBlock.entity(level, event.getPos());
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getLookAngle().scale(8.0));
        int can = CansBlock.select(level, event.getPos(), state, eye, end);
        // Nothing happens unless the block entity exists, the ray picked a can, and remove reports
        // success.
        if (entity != null && can >= 0 && entity.remove(can)) {
            level.levelEvent(2001, event.getPos(), Block.getId(state));
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void broken(BlockEvent.BreakEvent event) {
        LevelAccessor level = event.getLevel();
        BlockState state = level.getBlockState(event.getPos());
        if (!(state.getBlock() instanceof CansBlock) || state.getValue(CansBlock.COUNT) <= 1) return;
        // Cancels even when no can ends up removed, so this handler never breaks the stack as a
        // whole.
        event.setCanceled(true);
        Player player = event.getPlayer();
        if (player.isSpectator()) return;
        CansEntity entity = CansBlock.entity(level, event.getPos());
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getLookAngle().scale(8.0));
        int can = CansBlock.select(level, event.getPos(), state, eye, end);
        // Creative players lose the can with no level event, drop or tool wear; this branch casts
        // the level to Level, so it requires a full Level.
        if (entity != null
            && can >= 0
            && entity.remove(can)
            && !player.getAbilities().instabuild) {
            level.levelEvent(2001, event.getPos(), Block.getId(state));
            Block.popResource(
                (Level) level,
                event.getPos(),
                new ItemStack(CansFeature.ITEM.get()));
            player.getMainHandItem().mineBlock(
                (Level) level,
                state,
                event.getPos(),
                player);
        }
    }
}
