package com.ixrerel.deluxemenus.compat;

/**
 * Compatibility shims over Minecraft names and static types; call-sites delegate
 * here instead of calling the game directly.
 */
public final class Compat {

    private Compat() {
    }

    /** The world an entity is in. */
    public static net.minecraft.class_1937 entityWorld(net.minecraft.class_1297 entity) {
        return entity.method_73183();
    }

    /** A player's world as a server world. */
    public static net.minecraft.class_3218 world(net.minecraft.class_3222 player) {
        // The cast throws ClassCastException when the entity's world is not a class_3218, so this
        // suits only players whose world is one.
        return (net.minecraft.class_3218) entityWorld(player);
    }

    /** The server a player belongs to. */
    public static net.minecraft.server.MinecraftServer server(net.minecraft.class_3222 player) {
        return world(player).method_8503();
    }

    /** A game profile's name. */
    public static String name(com.mojang.authlib.GameProfile profile) {
        return profile.name();
    }

    /** A player's name via their game profile. */
    public static String name(net.minecraft.class_1657 player) {
        return name(player.method_7334());
    }

    /** Whether a player has op permission level 2. */
    public static boolean isOp(net.minecraft.class_1657 player) {
        // The required level is fixed at 2; callers cannot ask for another level through this
        // method.
        return player.method_64475(2);
    }

    /** A player's game mode. */
    public static net.minecraft.class_1934 gameMode(net.minecraft.class_3222 player) {
        return player.method_68876();
    }

    /** Run a command line with the given command source. */
    public static void runCommand(net.minecraft.server.MinecraftServer server,
            net.minecraft.class_2168 source, String line) {
        server.method_3734().method_44252(source, line);
    }

    /** A dynamic / data-driven registry by its key. */
    public static <T> net.minecraft.class_2378<T> registry(net.minecraft.class_5455 registries,
            net.minecraft.class_5321<? extends net.minecraft.class_2378<? extends T>> key) {
        return registries.method_30530(key);
    }

    /** A dye color by name, or {@code null} if there is none by that name. */
    public static net.minecraft.class_1767 dyeColor(String name) {
        // The null passed here is the fallback returned when no color matches the name.
        return net.minecraft.class_1767.method_7793(name, null);
    }

    /** A text style carrying a custom font. */
    public static net.minecraft.class_2583 withFont(net.minecraft.class_2583 style, net.minecraft.class_2960 font) {
        return style.method_27704(new net.minecraft.class_11719.class_11721(font));
    }

    /** A show-text hover event. */
    public static net.minecraft.class_2568 showText(net.minecraft.class_2561 text) {
        return new net.minecraft.class_2568.class_10613(text);
    }

    /** The text of a show-text hover event, or {@code null} if the event is not one. */
    public static net.minecraft.class_2561 hoverText(net.minecraft.class_2568 event) {
        // instanceof is false for a null event, so a null argument also yields null rather than
        // throwing.
        return event instanceof net.minecraft.class_2568.class_10613 show ? show.comp_3510() : null;
    }

    /**
     * A click event of one of the supported actions: {@code run_command},
     * {@code suggest_command}, {@code open_url}, {@code copy_to_clipboard},
     * {@code change_page}. Null for anything else, or if the value does not fit the
     * action (a non-numeric page, a malformed URL).
     */
    public static net.minecraft.class_2558 click(String action, String value) {
        try {
            // A null action is not handled: switching on a null String throws
            // NullPointerException, which the catch below does not cover.
            return switch (action) {
                case "run_command" -> new net.minecraft.class_2558.class_10609(value);
                case "suggest_command" -> new net.minecraft.class_2558.class_10610(value);
                // URI.create throws IllegalArgumentException on a malformed URI, such as one
                // containing a space, which the catch turns into null.
                case "open_url" -> new net.minecraft.class_2558.class_10608(java.net.URI.create(value));
                case "copy_to_clipboard" -> new net.minecraft.class_2558.class_10606(value);
                // parseInt throws NumberFormatException for "abc" or "", which is an
                // IllegalArgumentException and so also yields null.
                case "change_page" -> new net.minecraft.class_2558.class_10605(Integer.parseInt(value));
                default -> null;
            };
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The command of a run-command click event, or {@code null} if the event is not one. */
    public static String clickCommand(net.minecraft.class_2558 event) {
        // A null event fails the instanceof test and yields null.
        return event instanceof net.minecraft.class_2558.class_10609 run ? run.comp_3506() : null;
    }

    /** Whether a click event opens a URL. */
    public static boolean isOpenUrl(net.minecraft.class_2558 event) {
        // A null event yields false.
        return event instanceof net.minecraft.class_2558.class_10608;
    }
}
