// Stand-in for net.neoforged.neoforge.event.entity.living.LivingEvent (NeoForge 21.1).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class LivingEvent extends EntityEvent {
    private final LivingEntity livingEntity;

    protected LivingEvent(LivingEntity entity) { super(entity); livingEntity = entity; }
    @Override public LivingEntity getEntity() { return livingEntity; }

    public static class LivingVisibilityEvent extends LivingEvent {
        private double visibilityModifier;
        private final net.minecraft.world.entity.Entity lookingEntity;

        public LivingVisibilityEvent(LivingEntity entity, net.minecraft.world.entity.Entity lookingEntity, double originalMultiplier) { super(entity); this.lookingEntity = lookingEntity; this.visibilityModifier = originalMultiplier; }
        public void modifyVisibility(double modifier) { visibilityModifier *= modifier; }
        public double getVisibilityModifier() { return visibilityModifier; }
    }
}
