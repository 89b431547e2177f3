/*
 * Thin static delegates give the rest of the mod one place to reach world, server, player,
 * command, registry, style and text-event calls, and most of them forward a single call. Only
 * click and clickCommand hold logic: they build a click event from an action name and a string
 * value, and read a run-command event back. One adds a leading slash and the other strips it, so a
 * command survives the round trip.
 */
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
 * Small wrappers around the Minecraft calls used by the rest of the mod.
 */
public final class Compat {

    private Compat() {
    }

    public static class_1937 entityWorld(class_1297 entity) {
        return entity.method_5770();
    }

    /**
     * The cast throws ClassCastException if the entity's world is not a class_3218, and server
     * inherits that through this call.
     */
    public static class_3218 world(class_3222 player) {
        return (class_3218) entityWorld(player);
    }

    public static MinecraftServer server(class_3222 player) {
        return world(player).method_8503();
    }

    public static String name(GameProfile profile) {
        return profile.getName();
    }

    public static String name(class_1657 player) {
        return name(player.method_7334());
    }

    public static boolean isOp(class_1657 player) {
        return player.method_64475(2);
    }

    public static class_1934 gameMode(class_3222 player) {
        return player.field_13974.method_14257();
    }

    public static void runCommand(MinecraftServer server, class_2168 source, String command) {
        server.method_3734().method_44252(source, command);
    }

    public static <T> class_2378<T> registry(class_5455 registries, class_5321<? extends class_2378<? extends T>> key) {
        return registries.method_30530(key);
    }

    public static class_1767 dyeColor(String name) {
        return class_1767.method_7793(name, null);
    }

    public static class_2583 withFont(class_2583 style, class_2960 font) {
        return style.method_27704(font);
    }

    /**
     * showText and hoverText share the action key field_24342, so an event built here is read back
     * by hoverText under the same key.
     */
    public static class_2568 showText(class_2561 text) {
        return new class_2568(class_2568.class_5247.field_24342, text);
    }

    public static class_2561 hoverText(class_2568 event) {
        return event.method_10891(class_2568.class_5247.field_24342);
    }

    /**
     * Any action outside the five cases yields null. So does a value the parser rejects:
     * URI.create throws IllegalArgumentException and Integer.parseInt throws its subclass
     * NumberFormatException, both caught below. A null action is not caught, since switching on
     * null throws NullPointerException.
     */
    public static class_2558 click(String action, String value) {
        try {
            return switch (action) {
                // Only this case prepends a slash, so ("run_command", "spawn") stores "/spawn",
                // which clickCommand turns back into "spawn".
                case "run_command" -> new class_2558(class_2558.class_2559.field_11750, "/" + value);
                case "suggest_command" -> new class_2558(class_2558.class_2559.field_11745, value);
                case "open_url" -> new class_2558(class_2558.class_2559.field_11749, URI.create(value).toString());
                case "copy_to_clipboard" -> new class_2558(class_2558.class_2559.field_21462, value);
                // Parsing and reprinting normalises the page, so "07" becomes "7", while "two"
                // returns null.
                case "change_page" -> new class_2558(class_2558.class_2559.field_11748, String.valueOf(Integer.parseInt(value)));
                default -> null;
            };
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Returns null for every action but run_command. Otherwise at most one leading slash is
     * removed, so "/spawn" and "spawn" both give "spawn", while "//x" gives "/x".
     */
    public static String clickCommand(class_2558 event) {
        if (event.method_10845() != class_2558.class_2559.field_11750) {
            return null;
        }
        String value = event.method_10844();
        return value.startsWith("/") ? value.substring(1) : value;
    }

    public static boolean isOpenUrl(class_2558 event) {
        return event.method_10845() == class_2558.class_2559.field_11749;
    }
}
