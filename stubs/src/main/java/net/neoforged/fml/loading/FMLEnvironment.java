// Stand-in for net.neoforged.fml.loading.FMLEnvironment (FancyModLoader).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /**
     * Always CLIENT here; FML sets it from the launch target.
     */
    public static final Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
