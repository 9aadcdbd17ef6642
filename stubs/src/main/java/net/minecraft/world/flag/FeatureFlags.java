// Stand-in for net.minecraft.world.flag.FeatureFlags (Minecraft 1.21.1).
package net.minecraft.world.flag;

public final class FeatureFlags {
    public static final FeatureFlagSet DEFAULT_FLAGS = FeatureFlagSet.VANILLA;
    public static final FeatureFlagSet VANILLA_SET = FeatureFlagSet.VANILLA;

    private FeatureFlags() {}
}
