// Stand-in for net.neoforged.api.distmarker.Dist (FancyModLoader).
package net.neoforged.api.distmarker;

/**
 * Lacks the isClient and isDedicatedServer methods of FancyModLoader.
 */
public enum Dist {
    CLIENT, DEDICATED_SERVER;
}
