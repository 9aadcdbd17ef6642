// Stand-in for net.minecraft.server.Bootstrap (Minecraft 1.21.1).
package net.minecraft.server;

import net.minecraft.core.registries.BuiltInRegistries;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {}

    /** Fills the built-in registries with the vanilla content, in the game's order. */
    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        touch(BuiltInRegistries.class, net.minecraft.sounds.SoundEvents.class, net.minecraft.world.level.material.Fluids.class, net.minecraft.world.level.block.Blocks.class, net.minecraft.world.item.Items.class, net.minecraft.world.inventory.MenuType.class, net.minecraft.core.particles.ParticleTypes.class);
    }
    private static void touch(Class<?>... types) {
        for (Class<?> type : types) {
            try { Class.forName(type.getName(), true, type.getClassLoader()); } catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
        }
    }
}
