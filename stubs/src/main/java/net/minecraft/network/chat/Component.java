// Stand-in for net.minecraft.network.chat.Component (Minecraft 1.21.1).
package net.minecraft.network.chat;

public interface Component {
    String getString();
    Component withStyle(net.minecraft.ChatFormatting... formats);
    String key();

    static MutableComponent literal(String text) { return new MutableComponent(null, text, new Object[0]); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key, null, args); }
    static MutableComponent empty() { return literal(""); }
}
