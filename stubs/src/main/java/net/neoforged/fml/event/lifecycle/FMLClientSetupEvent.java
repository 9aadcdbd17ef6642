// Stand-in for net.neoforged.fml.event.lifecycle.FMLClientSetupEvent (FancyModLoader).
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {}
