// Stand-in for net.minecraft.ChatFormatting (Minecraft 1.21.1).
package net.minecraft;

/**
 * Bare names, unlike the game's enum, whose constants carry a format code and colour.
 */
public enum ChatFormatting {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE,
    OBFUSCATED, BOLD, STRIKETHROUGH, UNDERLINE, ITALIC, RESET
}
