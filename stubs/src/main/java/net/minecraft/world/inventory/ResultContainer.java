// Stand-in for net.minecraft.world.inventory.ResultContainer (Minecraft 1.21.1).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

public class ResultContainer extends SimpleContainer {
    public ResultContainer() { super(1); }
}
