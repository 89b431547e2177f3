package com.ixrerel.deluxemenus.menu;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Reads the names menus use for items, banner patterns, trims, status effects, enchantments and
 * colors: vanilla ids in any case ({@code diamond_sword}, {@code DIAMOND_SWORD},
 * {@code minecraft:diamond_sword}), and the Bukkit names of effects and enchantments where they
 * differ from the vanilla ids.
 */
public final class ItemNames {

    private static final Map<String, String> EFFECTS = Map.of(
            "SLOW", "slowness",
            "FAST_DIGGING", "haste",
            "SLOW_DIGGING", "mining_fatigue",
            "INCREASE_DAMAGE", "strength",
            "HEAL", "instant_health",
            "HARM", "instant_damage",
            "JUMP", "jump_boost",
            "CONFUSION", "nausea",
            "DAMAGE_RESISTANCE", "resistance");

    private static final Map<String, String> ENCHANTMENTS = Map.ofEntries(
            Map.entry("PROTECTION_ENVIRONMENTAL", "protection"),
            Map.entry("PROTECTION_FIRE", "fire_protection"),
            Map.entry("PROTECTION_FALL", "feather_falling"),
            Map.entry("PROTECTION_EXPLOSIONS", "blast_protection"),
            Map.entry("PROTECTION_PROJECTILE", "projectile_protection"),
            Map.entry("OXYGEN", "respiration"),
            Map.entry("WATER_WORKER", "aqua_affinity"),
            Map.entry("DAMAGE_ALL", "sharpness"),
            Map.entry("DAMAGE_UNDEAD", "smite"),
            Map.entry("DAMAGE_ARTHROPODS", "bane_of_arthropods"),
            Map.entry("LOOT_BONUS_MOBS", "looting"),
            Map.entry("DIG_SPEED", "efficiency"),
            Map.entry("DURABILITY", "unbreaking"),
            Map.entry("LOOT_BONUS_BLOCKS", "fortune"),
            Map.entry("ARROW_DAMAGE", "power"),
            Map.entry("ARROW_KNOCKBACK", "punch"),
            Map.entry("ARROW_FIRE", "flame"),
            Map.entry("ARROW_INFINITE", "infinity"),
            Map.entry("LUCK", "luck_of_the_sea"),
            Map.entry("SWEEPING_EDGE", "sweeping"));

    private static final Pattern HEX = Pattern.compile("#([0-9a-fA-F]{6})");
    private static final Pattern RGB = Pattern.compile("\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*");

    private ItemNames() {}

    /** The item with that name, or null when there is none. */
    public static class_1792 item(String name) {
        class_2960 id = id(name);
        if (id == null || !class_7923.field_41178.method_10250(id)) {
            return null;
        }
        return class_7923.field_41178.method_17966(id).orElse(null);
    }

    /**
     * An id from a name in any case, {@code minecraft:} when it has no namespace
     * ({@code STRIPE_TOP} is {@code minecraft:stripe_top}).
     *
     * @return the id, or null when the name is blank or not a valid id
     */
    public static class_2960 id(String name) {
        if (name == null || name.isBlank()) {
            return null;
        }
        return class_2960.method_12829(name.trim().toLowerCase(Locale.ROOT));
    }

    /** A status effect id from a vanilla or Bukkit name ({@code SLOW} is {@code minecraft:slowness}). */
    public static class_2960 effect(String name) {
        return id(name == null ? null : EFFECTS.getOrDefault(name.trim().toUpperCase(Locale.ROOT), name));
    }

    /** An enchantment id from a vanilla or Bukkit name ({@code DAMAGE_ALL} is {@code minecraft:sharpness}). */
    public static class_2960 enchantment(String name) {
        return id(name == null ? null : ENCHANTMENTS.getOrDefault(name.trim().toUpperCase(Locale.ROOT), name));
    }

    /**
     * A color from {@code r,g,b} (each 0-255) or {@code #rrggbb}.
     *
     * @return the color as 0xRRGGBB, or null when the text is neither
     */
    public static Integer rgb(String text) {
        if (text == null) {
            return null;
        }
        Matcher hex = HEX.matcher(text.trim());
        if (hex.matches()) {
            return Integer.parseInt(hex.group(1), 16);
        }
        Matcher rgb = RGB.matcher(text);
        if (!rgb.matches()) {
            return null;
        }
        int color = 0;
        for (int i = 1; i <= 3; i++) {
            int part = Integer.parseInt(rgb.group(i));
            if (part > 255) {
                return null;
            }
            color = color << 8 | part;
        }
        return color;
    }
}
