// Stand-in for net.neoforged.fml.event.IModBusEvent (FancyModLoader).
package net.neoforged.fml.event;

public interface IModBusEvent {}
