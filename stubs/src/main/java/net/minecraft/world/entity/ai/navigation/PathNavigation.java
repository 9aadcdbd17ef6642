// Stand-in for net.minecraft.world.entity.ai.navigation.PathNavigation (Minecraft 1.21.1).
package net.minecraft.world.entity.ai.navigation;

/**
 * Only sets a flag and never finds paths.
 */
public class PathNavigation {
    private boolean moving;

    public void moveTo(double x, double y, double z, double speed) { moving = true; }
    public void stop() { moving = false; }
}
