// Stand-in for net.minecraft.network.Connection (Minecraft 1.21.1).
package net.minecraft.network;

public class Connection {}
