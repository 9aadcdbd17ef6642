/*
 * Replaces the player's default hitbox and eye height while TrashHide reports the player as
 * active, by overwriting the value returned from getDefaultDimensions. The client asks
 * TrashHide.hidden, the server asks TrashHide.sessionActive, and TrashHide.concealed then picks
 * the lower of two fixed sizes.
 */
package com.d3.horrorblocks.neo.mixin;

import com.d3.horrorblocks.trashloot.TrashHide;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Player.class, remap = false)
public abstract class PlayerHideDimensionsMixin {
    @Inject(method = "getDefaultDimensions", at = @At("RETURN"), cancellable = true,
            remap = false)
    private void ate$hiddenDimensions(Pose pose, CallbackInfoReturnable<EntityDimensions> result) {
        Player self = (Player) (Object) this;
        // Keeps the vanilla dimensions while the level or UUID is not yet available.
        if (self.level() == null || self.getUUID() == null) {
            return;
        }
        boolean active = self.level().isClientSide
                ? TrashHide.hidden(self)
                : TrashHide.sessionActive(self);
        if (!active) {
            return;
        }
        boolean concealed = TrashHide.concealed(self);
        result.setReturnValue(EntityDimensions.scalable(0.60f, concealed ? 1.05f : 1.35f)
                .withEyeHeight(concealed ? 0.93f : 1.245f));
    }
}
