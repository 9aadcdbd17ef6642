// Stand-in for net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider (Minecraft 1.21.1).
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    class Context {
        public ItemRenderer getItemRenderer() { return Minecraft.getInstance().getItemRenderer(); }
    }
}
