// Stand-in for net.minecraft.world.phys.shapes.EntityCollisionContext (Minecraft 1.21.1).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public class EntityCollisionContext implements CollisionContext {
    static final CollisionContext EMPTY = new EntityCollisionContext(null);
    private final Entity entity;

    protected EntityCollisionContext(Entity entity) { this.entity = entity; }
    public Entity getEntity() { return entity; }
    /**
     * The entity is read live here, whereas Minecraft stores isDescending when the context is
     * built.
     */
    @Override public boolean isDescending() { return entity != null && entity.isDescending(); }
}
