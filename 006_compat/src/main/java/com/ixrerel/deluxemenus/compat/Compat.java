package com.ixrerel.deluxemenus.compat;

import com.mojang.authlib.GameProfile;

import java.net.URI;

import net.minecraft.class_11719;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1767;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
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
 * Central shim for Minecraft APIs that drift between releases. Each member is a
 * deliberately trivial wrapper so the rest of the code never touches them directly.
 */
public final class Compat {

    /**
     * Static members only, so the constructor is private and never called.
     */
    private Compat() {
    }

    public static class_1937 entityWorld(class_1297 entity) {
        return entity.method_73183();
    }

    public static class_3218 world(class_3222 player) {
        // The cast throws ClassCastException if the player's world is not a class_3218.
        return (class_3218) entityWorld(player);
    }

    public static MinecraftServer server(class_3222 player) {
        return world(player).method_8503();
    }

    public static String name(GameProfile profile) {
        return profile.name();
    }

    public static String name(class_1657 player) {
        // Routes through the profile overload so the name is read in one place only.
        return name(player.method_7334());
    }

    public static boolean isOp(class_1657 player) {
        return class_2170.field_31839.method_75022(player.method_75004());
    }

    public static class_1934 gameMode(class_3222 player) {
        return player.method_68876();
    }

    public static void runCommand(MinecraftServer server, class_2168 source, String command) {
        server.method_3734().method_44252(source, command);
    }

    public static <T> class_2378<T> registry(class_5455 access, class_5321<? extends class_2378<? extends T>> key) {
        return access.method_30530(key);
    }

    public static class_1767 dyeColor(String name) {
        // Unknown names yield null instead of a default color.
        return class_1767.method_7793(name, null);
    }

    /**
     * Applies a font id to a text style, preserving everything set so far.
     */
    public static class_2583 withFont(class_2583 style, class_2960 font) {
        return style.method_27704(new class_11719.class_11721(font));
    }

    public static class_2568 showText(class_2561 component) {
        return new class_2568.class_10613(component);
    }

    /** {@code null} unless the event is a show-text event. */
    public static class_2561 hoverText(class_2568 event) {
        // A null event fails the instanceof test and also yields null.
        return event instanceof class_2568.class_10613 showText ? showText.comp_3510() : null;
    }

    /**
     * Builds a click event from its JSON action name and value. Unknown actions
     * and invalid values (bad URL, non-numeric page) come through as null.
     */
    public static class_2558 click(String jsonName, String data) {
        try {
            return switch (jsonName) {
                case "run_command" -> new class_2558.class_10609(data);
                case "suggest_command" -> new class_2558.class_10610(data);
                case "open_url" -> new class_2558.class_10608(URI.create(data));
                case "copy_to_clipboard" -> new class_2558.class_10606(data);
                // Only whole decimal numbers pass: "3" and "-1" parse, while "1.5" or "" fail and
                // the method returns null.
                case "change_page" -> new class_2558.class_10605(Integer.parseInt(data));
                default -> null;
            };
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The command of a run_command event, or {@code null} for any other event. */
    public static String clickCommand(class_2558 event) {
        // A null event yields null as well.
        return event instanceof class_2558.class_10609 run ? run.comp_3506() : null;
    }

    public static boolean isOpenUrl(class_2558 event) {
        // A null event returns false.
        return event instanceof class_2558.class_10608;
    }
}
