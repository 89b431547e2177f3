package com.ixrerel.deluxemenus.compat;

import com.mojang.authlib.GameProfile;

import java.net.URI;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1767;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2378;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.server.MinecraftServer;

/**
 * Single place for the Minecraft internals this mod calls, wrapped behind
 * readable names.
 */
public final class Compat {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private Compat() {
    }

    public static class_1937 entityWorld(class_1297 entity) {
        return entity.method_5770();
    }

    /** The player's world, narrowed to the server world. */
    public static class_3218 world(class_3222 player) {
        // The cast fails with ClassCastException if the entity's world is not a server world.
        return (class_3218) entityWorld(player);
    }

    public static MinecraftServer server(class_3222 player) {
        return world(player).method_8503();
    }

    public static String name(GameProfile profile) {
        return profile.getName();
    }

    /** The player's name as a plain String, read from the game profile. */
    public static String name(class_1657 player) {
        return name(player.method_7334());
    }

    /** True when the player has permission level 2. */
    public static boolean isOp(class_1657 player) {
        return player.method_64475(2);
    }

    public static class_1934 gameMode(class_3222 player) {
        return player.method_68876();
    }

    public static void runCommand(MinecraftServer server, class_2168 source, String line) {
        server.method_3734().method_44252(source, line);
    }

    public static <T> class_2378<T> registry(class_5455 registries, class_5321<? extends class_2378<? extends T>> key) {
        return registries.method_30530(key);
    }

    /** Looks up a dye color by name; null when the name is unknown. */
    public static class_1767 dyeColor(String name) {
        return class_1767.method_7793(name, null);
    }

    public static class_2583 withFont(class_2583 style, class_2960 font) {
        return style.method_27704(font);
    }

    public static class_2568 showText(class_2561 text) {
        return new class_2568.class_10613(text);
    }

    /** The text of a show_text hover event, otherwise null. */
    public static class_2561 hoverText(class_2568 event) {
        // A null event fails the instanceof test, so null in gives null out.
        if (event instanceof class_2568.class_10613 show) {
            return show.comp_3510();
        }
        return null;
    }

    /** Builds a click event from an action name and its value. Returns null
     *  for unknown actions or for an unparseable open_url/change_page value
     *  rather than throwing into the caller. */
    public static class_2558 click(String action, String value) {
        try {
            // A null action is not caught here: switching on a null String throws
            // NullPointerException, which is not an IllegalArgumentException.
            return switch (action) {
                case "run_command" -> new class_2558.class_10609(value);
                case "suggest_command" -> new class_2558.class_10610(value);
                // URI.create reports a malformed string such as "a b" as IllegalArgumentException,
                // so it reaches the catch below and yields null.
                case "open_url" -> new class_2558.class_10608(URI.create(value));
                case "copy_to_clipboard" -> new class_2558.class_10606(value);
                // NumberFormatException is a subclass of IllegalArgumentException, so "3" gives
                // page 3 while "abc" ends in the catch and returns null.
                case "change_page" -> new class_2558.class_10605(Integer.parseInt(value));
                default -> null;
            };
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /** The command of a run_command click event, otherwise null. */
    public static String clickCommand(class_2558 event) {
        // Any other click action, or a null event, falls through to null.
        if (event instanceof class_2558.class_10609 run) {
            return run.comp_3506();
        }
        return null;
    }

    public static boolean isOpenUrl(class_2558 event) {
        // False for a null event.
        return event instanceof class_2558.class_10608;
    }
}
