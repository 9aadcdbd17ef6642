// Stand-in for net.minecraft.client.resources.PlayerSkin (Minecraft 1.21.1).
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public record PlayerSkin(ResourceLocation texture, Model model) {
    public static final PlayerSkin DEFAULT = new PlayerSkin(ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png"), Model.WIDE);

    public enum Model {
        SLIM("slim"), WIDE("default");
        private final String id;
        Model(String id) { this.id = id; }
        public String id() { return id; }
    }
}
