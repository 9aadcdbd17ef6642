/*
 * Keeps a cigar's state in the stack's data tag: a Lit flag, an Igniting flag for a light in
 * progress, and a Puffs count held within [0, CigarPuffs.MAX]. use starts a held use and sets
 * Igniting when the cigar is unlit. onUseTick then runs on the server on the elapsed use ticks,
 * either driving the light until CigarLighting.END or counting puffs and sending smoke.
 * releaseUsing can count one more puff. Once the puffs are spent, CigarDisposal takes the stack
 * over, and every tick and use path returns early while it is active.
 */
package com.d3.horrorblocks.cigar;

import com.d3.horrorblocks.compat.StackData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A cigar that is lit by holding use, then smoked puff by puff until it is
 * disposed of. Lighting, puff counting and smoke particles run on the server.
 */
public final class CigarItem extends Item {

  public CigarItem(Properties properties) {
    super(properties);
  }

  // ---- state (stack tag) --------------------------------------------------------

  public static boolean isLit(ItemStack stack) {
    return StackData.has(stack) && StackData.tag(stack).getBoolean("Lit");
  }

  public static int puffs(ItemStack stack) {
    // A stack with no tag reads as 0 puffs, and a stored value is clamped, so a stored 9 reads as
    // 5 and a stored -2 reads as 0.
    return StackData.has(stack) ? Math.max(0, Math.min(CigarPuffs.MAX, StackData.tag(stack).getInt("Puffs"))) : 0;
  }

  private static void countPuff(ItemStack stack, Player player) {
    // The min keeps the count at MAX, so a puff counted on a spent cigar leaves 5 at 5.
    int next = Math.min(CigarPuffs.MAX, puffs(stack) + 1);
    StackData.tag(stack).putInt("Puffs", next);
    player.getInventory().setChanged();
  }

  private static void beginDisposal(ItemStack stack, Player player) {
    // Ends the held use first, so the use-tick and release paths are not running on the stack when
    // CigarDisposal.begin takes it over.
    player.stopUsingItem();
    CigarDisposal.begin(stack, player);
    player.getInventory().setChanged();
  }

  public static boolean isLighting(ItemStack stack) {
    return StackData.has(stack) && StackData.tag(stack).getBoolean("Igniting");
  }

  // ---- interaction --------------------------------------------------------------

  @Override
  public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
    ItemStack stack = player.getItemInHand(hand);
    if (player.isSpectator()) {
      return InteractionResultHolder.pass(stack);
    }
    // Never restart a disposal while it's running.
    if (CigarDisposal.active(stack)) {
      return InteractionResultHolder.consume(stack);
    }
    // A spent cigar never starts a use; disposal begins only on the server, while both sides
    // return fail.
    if (puffs(stack) >= CigarPuffs.MAX) {
      if (!level.isClientSide) {
        beginDisposal(stack, player);
      }
      return InteractionResultHolder.fail(stack);
    }
    // Setting Igniting routes the coming use ticks into the lighting branch of onUseTick; on a lit
    // cigar, clearing a leftover flag routes them into puff counting instead.
    if (!isLit(stack)) {
      StackData.tag(stack).putBoolean("Igniting", true);
    } else if (StackData.has(stack)) {
      StackData.tag(stack).remove("Igniting");
    }
    player.startUsingItem(hand);
    return InteractionResultHolder.consume(stack);
  }

  @Override
  public UseAnim getUseAnimation(ItemStack stack) {
    return UseAnim.TOOT_HORN;
  }

  @Override
  public int getUseDuration(ItemStack stack, LivingEntity user) {
    // The long duration keeps a held use running until it is released or stopped, and elapsed
    // ticks are measured against it. For example, 71952 remaining gives 48 elapsed.
    return 72_000;
  }

  // ---- server: lighting, puff counts, consumption and smoke ---------------------

  @Override
  public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remainingUseTicks) {
    if (!(user instanceof Player player) || !(level instanceof ServerLevel server)) {
      return;
    }
    if (CigarDisposal.active(stack)) {
      return;
    }
    // For example, 29 elapsed reaches CigarLighting.IGNITE and 48 reaches CigarLighting.END.
    int elapsed = getUseDuration(stack, user) - remainingUseTicks;
    if (isLighting(stack)) {
      // The !isLit guard sets Lit and plays the sound only on the first tick at or past 29, not on
      // every later tick.
      if (CigarLighting.ignite(elapsed) && !isLit(stack)) {
        StackData.tag(stack).putBoolean("Lit", true);
        level.playSound(null, player.blockPosition(), SoundEvents.FLINTANDSTEEL_USE,
            SoundSource.PLAYERS, 0.45F, 1.15F);
        player.getInventory().setChanged();
      }
      if (isLit(stack) && elapsed % 6 == 0) {
        smoke(server, player, player.getUsedItemHand(), true, false);
      }
      // At 48 elapsed, lighting ends on its own: the flag is cleared, the use stops, and the item
      // gets an 8 tick cooldown.
      if (elapsed >= CigarLighting.END) {
        StackData.tag(stack).remove("Igniting");
        player.stopUsingItem();
        player.getCooldowns().addCooldown(this, 8);
      }
      return;
    }
    if (!isLit(stack)) {
      return;
    }
    // While the use is held, a puff counts only on the tick whose smoking phase is exactly 43. The
    // cigar is finished from phase 59 once puffs reach MAX.
    if (CigarPuffs.countAt(elapsed, false)) {
      countPuff(stack, player);
    }
    if (CigarPuffs.finished(puffs(stack), elapsed, false)) {
      beginDisposal(stack, player);
      return;
    }
    if (elapsed % 8 == 0) {
      smoke(server, player, player.getUsedItemHand(), true, false);
    }
    if (CigarSmoking.exhaling(elapsed) && elapsed % 4 == 0) {
      smoke(server, player, player.getUsedItemHand(), true, true);
    }
  }

  @Override
  public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    if (!(entity instanceof Player player) || !(level instanceof ServerLevel server)
        || player.isSpectator()) {
      return;
    }
    // Nothing automatic while the stack is being disposed of.
    if (CigarDisposal.tick(stack, level, entity)) {
      return;
    }
    // An ignition tag whose use has ended (interrupted, slot change, death) is
    // cleared on the next inventory tick.
    if (isLighting(stack) && !(player.isUsingItem() && player.getUseItem() == stack)) {
      StackData.tag(stack).remove("Igniting");
    }

    if (!isLit(stack)) {
      return;
    }
    // Checked by identity, so only this stack in the off hand counts; selected covers the main
    // hand slot.
    boolean off = player.getOffhandItem() == stack;
    if (!selected && !off) {
      return;
    }
    // While actively using this cigar, onUseTick emits the smoke.
    if (player.isUsingItem() && player.getUseItem() == stack) {
      return;
    }
    // Idle smoke runs every 12 player ticks with using false, so smokeOrigin takes the ember at
    // tick 0.
    if (player.tickCount % 12 == 0) {
      smoke(server, player, off ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND, false, false);
    }
  }

  /**
   * Particles go to each other player one by one and never to the holder. With count 0, the exhale
   * offsets act as a motion along the look direction scaled by 0.03 plus a 0.003 rise. Otherwise
   * one particle is sent with a spread of 0.003 and a speed of 0.002.
   */
  private static void smoke(ServerLevel level, Player player, InteractionHand hand, boolean using, boolean exhale) {
    Vec3 origin = smokeOrigin(player, hand, using, exhale);
    Vec3 look = player.getLookAngle();
    for (ServerPlayer viewer : level.players()) {
      if (viewer == player) {
        continue; // only other players receive these particles
      }
      if (exhale) {
        level.sendParticles(viewer, CigarFeature.SMOKE.get(), false,
            origin.x, origin.y, origin.z, 0,
            look.x * 0.03, look.y * 0.03 + 0.003, look.z * 0.03, 1);
      } else {
        level.sendParticles(viewer, CigarFeature.SMOKE.get(), false,
            origin.x, origin.y, origin.z, 1, 0.003, 0.003, 0.003, 0.002);
      }
    }
  }

  /**
   * Eye position offset along camera-relative axes to the cigar's ember, or to
   * the nose when exhaling.
   */
  public static Vec3 smokeOrigin(Player player, InteractionHand hand, boolean using, boolean exhale) {
    Vec3 look = player.getLookAngle();
    // The sign mirrors the tip's sideways offset: +1 for a right main arm, flipped for the off
    // hand, and forced back to +1 while lighting.
    double side = player.getMainArm() == HumanoidArm.RIGHT ? 1.0 : -1.0;
    if (hand == InteractionHand.OFF_HAND) {
      side = -side;
    }
    if (using && isLighting(player.getUseItem())) {
      side = 1.0; // igniting always uses the right side
    }
    double yaw = Math.toRadians(player.getYRot());
    // At yaw 0 this gives right = (-1, 0, 0). up is perpendicular to right and look, tip[1] moves
    // along it, and tip[2] is applied against the look direction.
    Vec3 right = new Vec3(-Math.cos(yaw), 0.0, -Math.sin(yaw));
    Vec3 up = right.cross(look).normalize();
    double ticks = using ? player.getTicksUsingItem() : 0;
    boolean lighting = using && isLighting(player.getUseItem());
    double[] tip;
    if (exhale) {
      tip = new double[] {0.0, -0.12, -0.24}; // nose
    } else if (lighting) {
      tip = CigarLighting.ember(ticks);
    } else {
      tip = CigarSmoking.ember(ticks);
    }
    return player.getEyePosition().add(right.scale(tip[0] * side))
        .add(up.scale(tip[1])).add(look.scale(-tip[2]));
  }

  @Override
  public void releaseUsing(ItemStack stack, Level level, LivingEntity user, int remainingUseTicks) {
    // A release counts only on the server, for a lit cigar that is neither being lit nor disposed
    // of.
    if (!stack.isEmpty() && !CigarDisposal.active(stack) && isLit(stack) && !isLighting(stack)
        && level instanceof ServerLevel server && user instanceof Player player) {
      int ticks = getUseDuration(stack, user) - remainingUseTicks;
      // Releasing inside phase [18, 43) counts the puff and sends an exhale. After that, a count
      // at MAX ends the cigar at once, without waiting for phase 59.
      if (CigarPuffs.countAt(ticks, true)) {
        smoke(server, player, player.getUsedItemHand(), true, true);
        countPuff(stack, player);
      }
      if (CigarPuffs.finished(puffs(stack), ticks, true)) {
        beginDisposal(stack, player);
      }
    }
    // The flag is cleared on every release on both sides, so a light that was let go early must
    // start over from tick 0.
    if (StackData.has(stack)) {
      StackData.tag(stack).remove("Igniting");
    }
  }

  @Override
  public Component getName(ItemStack stack) {
    return Component.translatable(isLit(stack)
        ? "item.after_the_end_decorations.cigar_lit"
        : "item.after_the_end_decorations.cigar");
  }

  @Override
  public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flags) {
    tooltip.add(Component.translatable(isLit(stack)
        ? "item.after_the_end_decorations.cigar.hint"
        : "item.after_the_end_decorations.cigar.light_hint").withStyle(ChatFormatting.GRAY));
  }

  @Override
  public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
    // No re-equip animation while a disposal runs on the stack in the same slot.
    if (!slotChanged && (CigarDisposal.active(oldStack) || CigarDisposal.active(newStack))) {
      return false;
    }
    return super.shouldCauseReequipAnimation(oldStack, newStack, slotChanged);
  }
}
