// Stand-in for Minecraft 1.21.1's net.minecraft.class_124 (Formatting), written from the mod's calls.
package net.minecraft;

import java.util.Locale;

/** The legacy formatting codes: sixteen colors, five modifiers and reset. */
public enum class_124 {
    BLACK("black", '0', 0x000000),
    DARK_BLUE("dark_blue", '1', 0x0000AA),
    DARK_GREEN("dark_green", '2', 0x00AA00),
    DARK_AQUA("dark_aqua", '3', 0x00AAAA),
    DARK_RED("dark_red", '4', 0xAA0000),
    DARK_PURPLE("dark_purple", '5', 0xAA00AA),
    GOLD("gold", '6', 0xFFAA00),
    GRAY("gray", '7', 0xAAAAAA),
    DARK_GRAY("dark_gray", '8', 0x555555),
    BLUE("blue", '9', 0x5555FF),
    GREEN("green", 'a', 0x55FF55),
    AQUA("aqua", 'b', 0x55FFFF),
    RED("red", 'c', 0xFF5555),
    LIGHT_PURPLE("light_purple", 'd', 0xFF55FF),
    YELLOW("yellow", 'e', 0xFFFF55),
    WHITE("white", 'f', 0xFFFFFF),
    OBFUSCATED("obfuscated", 'k', null),
    BOLD("bold", 'l', null),
    STRIKETHROUGH("strikethrough", 'm', null),
    UNDERLINE("underline", 'n', null),
    ITALIC("italic", 'o', null),
    /** RESET. */
    field_1070("reset", 'r', null);

    private final String name;
    private final char code;
    private final Integer colorValue;

    class_124(String name, char code, Integer colorValue) {
        this.name = name;
        this.code = code;
        this.colorValue = colorValue;
    }

    /** The formatting with this code character (case-insensitive), or null. */
    public static class_124 method_544(char code) {
        char lower = Character.toLowerCase(code);
        for (class_124 f : values()) {
            if (f.code == lower) {
                return f;
            }
        }
        return null;
    }

    /** The formatting with this name (case and non-letters ignored, so "dark_red" = "DarkRed"), or null. */
    public static class_124 method_533(String name) {
        if (name == null) {
            return null;
        }
        String wanted = sanitize(name);
        for (class_124 f : values()) {
            if (sanitize(f.name).equals(wanted)) {
                return f;
            }
        }
        return null;
    }

    private static String sanitize(String name) {
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "");
    }

    public boolean method_543() {
        return colorValue != null;
    }

    public Integer method_532() {
        return colorValue;
    }

    public char method_36145() {
        return code;
    }

    public String method_537() {
        return name;
    }

    /**
     * Gives the lowercase name, whereas Minecraft's Formatting.toString gives the section sign
     * followed by the code character.
     */
    @Override
    public String toString() {
        return name;
    }
}
