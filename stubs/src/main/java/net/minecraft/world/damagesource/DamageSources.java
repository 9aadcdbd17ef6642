// Stand-in for net.minecraft.world.damagesource.DamageSources (Minecraft 1.21.1).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource source(net.minecraft.resources.ResourceKey<DamageType> type) { return new DamageSource(type); }
    public DamageSource source(net.minecraft.resources.ResourceKey<DamageType> type, Entity entity) { return new DamageSource(type, entity); }
    public DamageSource generic() { return source(DamageTypes.GENERIC); }
    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }
    public DamageSource sting(LivingEntity mob) { return source(DamageTypes.STING, mob); }
}
