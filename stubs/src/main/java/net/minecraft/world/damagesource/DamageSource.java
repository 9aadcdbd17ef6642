// Stand-in for net.minecraft.world.damagesource.DamageSource (Minecraft 1.21.1).
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;

    public DamageSource(ResourceKey<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }
    public DamageSource(ResourceKey<DamageType> type, Entity entity) { this(type, entity, entity); }
    public DamageSource(ResourceKey<DamageType> type) { this(type, null, null); }
    public boolean is(ResourceKey<DamageType> key) { return type == key; }
    public Entity getEntity() { return causingEntity; }
    /**
     * Prints the key's location, where the game prints the damage type's message id.
     */
    @Override public String toString() { return "DamageSource (" + type.location() + ")"; }
}
