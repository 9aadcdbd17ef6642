// Stand-in for net.minecraft.client.renderer.entity.EntityRendererProvider (Minecraft 1.21.1).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final EntityRenderDispatcher dispatcher;

        public Context(EntityRenderDispatcher dispatcher) { this.dispatcher = dispatcher; }
        public EntityRenderDispatcher getEntityRenderDispatcher() { return dispatcher; }
        public ItemRenderer getItemRenderer() { return Minecraft.getInstance().getItemRenderer(); }
        public ModelManager getModelManager() { return Minecraft.getInstance().getModelManager(); }
    }
}
