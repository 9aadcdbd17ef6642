// Stand-in for net.minecraft.world.inventory.MenuType (Minecraft 1.21.1).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x3 = register("generic_9x3", ChestMenu::threeRows);
    public static final MenuType<ChestMenu> GENERIC_9x4 = register("generic_9x4", ChestMenu::fourRows);
    public static final MenuType<CraftingMenu> CRAFTING = register("crafting", CraftingMenu::new);
    private final MenuSupplier<T> constructor;

    /**
     * The feature flags are ignored here; Minecraft keeps them to decide whether the menu type is
     * enabled.
     */
    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet flags) { this.constructor = constructor; }
    private static <T extends AbstractContainerMenu> MenuType<T> register(String id, MenuSupplier<T> factory) {
        return net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.MENU, id, new MenuType<>(factory, net.minecraft.world.flag.FeatureFlags.VANILLA_SET));
    }
    public T create(int containerId, Inventory inventory) { return constructor.create(containerId, inventory); }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
