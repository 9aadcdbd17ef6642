// Stand-in for net.minecraft.world.inventory.ClickType (Minecraft 1.21.1).
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE, SWAP, CLONE, THROW, QUICK_CRAFT, PICKUP_ALL
}
