// Stand-in for net.minecraft.world.entity.Mob (Minecraft 1.21.1).
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

/**
 * doHurtTarget deals a fixed 2 damage with no knockback, unlike Minecraft, which uses the mob's
 * attack-damage attribute, and the navigation never moves the mob.
 */
public abstract class Mob extends LivingEntity {
    private LivingEntity target;
    private final Brain<?> brain = new Brain<>();
    protected final PathNavigation navigation = new PathNavigation();

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }
    public LivingEntity getTarget() { return target; }
    /** A mob picks a target through LivingChangeTargetEvent, which may change or cancel it. */
    public void setTarget(LivingEntity target) {
        LivingChangeTargetEvent event = NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, target));
        if (event.isCanceled()) return;
        this.target = event.getNewAboutToBeSetTarget();
        if (this.target == null) brain.eraseMemory(MemoryModuleType.ATTACK_TARGET);
    }
    public Brain<?> getBrain() { return brain; }
    public PathNavigation getNavigation() { return navigation; }
    public boolean doHurtTarget(Entity target) { return target.hurt(level().damageSources().mobAttack(this), 2.0F); }
}
