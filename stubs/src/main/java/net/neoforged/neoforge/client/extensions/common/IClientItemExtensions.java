// Stand-in for net.neoforged.neoforge.client.extensions.common.IClientItemExtensions (NeoForge 21.1).
package net.neoforged.neoforge.client.extensions.common;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import java.util.HashMap;
import java.util.Map;

public interface IClientItemExtensions {
    Map<Item, IClientItemExtensions> BY_ITEM = new HashMap<>();
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {};

    /**
     * This stub reads a static map filled directly by callers, while NeoForge resolves extensions
     * registered through its client extensions registration event.
     */
    static IClientItemExtensions of(ItemStack stack) { return BY_ITEM.getOrDefault(stack.getItem(), DEFAULT); }
    default HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) { return null; }
}
