// Stand-in for Minecraft's ChatFormatting: the sixteen chat colours, the text formats and RESET.
package net.minecraft;

import java.util.Locale;

public enum ChatFormatting {
    BLACK(30), DARK_BLUE(34), DARK_GREEN(32), DARK_AQUA(36), DARK_RED(31), DARK_PURPLE(35), GOLD(33), GRAY(37),
    DARK_GRAY(90), BLUE(94), GREEN(92), AQUA(96), RED(91), LIGHT_PURPLE(95), YELLOW(93), WHITE(97),
    OBFUSCATED(5), BOLD(1), STRIKETHROUGH(9), UNDERLINE(4), ITALIC(3), RESET(0);

    /** The ANSI escape code with which the stand-in server prints this format. */
    public final int ansi;

    ChatFormatting(int ansi) {
        this.ansi = ansi;
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public boolean isColor() {
        return ordinal() < 16;
    }

    /** The format of that name, or null when there is none. */
    public static ChatFormatting getByName(String name) {
        for (ChatFormatting format : values()) {
            if (format.getName().equals(name)) {
                return format;
            }
        }
        return null;
    }
}
