// Stand-in for net.minecraft.network.chat.MutableComponent (Minecraft 1.21.1).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class MutableComponent implements Component {
    private final String key;
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final Set<ChatFormatting> style = EnumSet.noneOf(ChatFormatting.class);

    MutableComponent(String key, String text, Object[] args) { this.key = key; this.text = text; this.args = args; }
    @Override public String key() { return key; }
    /** The stand-in has no language files: a translatable text reads as its key and arguments. */
    @Override public String getString() {
        StringBuilder out = new StringBuilder();
        if (text != null) out.append(text);
        else {
            out.append(key);
            if (args.length > 0) out.append(Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toList());
        }
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }
    @Override public MutableComponent withStyle(ChatFormatting... formats) { style.addAll(Arrays.asList(formats)); return this; }
    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent append(String text) { return append(Component.literal(text)); }
    /**
     * Style is left out of equality, unlike Minecraft, where components that differ only in style
     * are unequal.
     */
    @Override public boolean equals(Object o) { return o instanceof MutableComponent c && Objects.equals(c.key, key) && Objects.equals(c.text, text) && Arrays.equals(c.args, args) && c.siblings.equals(siblings); }
    @Override public int hashCode() { return Objects.hash(key, text, siblings); }
    @Override public String toString() { return getString(); }
}
