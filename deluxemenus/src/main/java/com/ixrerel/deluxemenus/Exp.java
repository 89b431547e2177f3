package com.ixrerel.deluxemenus;

import java.util.Locale;

import net.minecraft.class_3222;

/** Vanilla experience math: levels and total points. */
public final class Exp {

    private Exp() {}

    /** Points needed to go from {@code level} to {@code level + 1}. */
    public static int atLevel(int level) {
        // Worked numbers: atLevel(15) = 37, atLevel(16) = 42, atLevel(31) = 121.
        if (level <= 15) {
            return 2 * level + 7;
        }
        if (level <= 30) {
            return 5 * level - 38;
        }
        return 9 * level - 158;
    }

    /** Total points required to reach {@code level} from zero. */
    public static int toLevel(int level) {
        // Summed in a long and capped, so huge levels give Integer.MAX_VALUE instead of wrapping.
        // A level of 0 or less gives 0. Example: toLevel(16) = 352.
        long total = 0;
        for (int i = 0; i < level; i++) {
            total += atLevel(i);
        }
        return (int) Math.min(Integer.MAX_VALUE, total);
    }

    /** Total experience points the player currently holds. */
    public static int total(class_3222 player) {
        // The rounded points within the current level, scaled by field_7510, plus the points of
        // all lower levels.
        long result = Math.round(atLevel(player.field_7520) * player.field_7510);
        result += toLevel(player.field_7520);
        return (int) Math.min(Integer.MAX_VALUE, result);
    }

    public static void setTotal(class_3222 player, int amount) {
        // All three values are zeroed first, so method_7255 adds the amount to nothing. An amount
        // of 0 or less leaves the player at zero.
        player.method_14252(0);
        player.method_14228(0);
        player.field_7495 = 0;
        if (amount > 0) {
            player.method_7255(amount);
        }
    }

    /**
     * Changes the player's experience: a value containing {@code L} adjusts levels, anything else
     * adjusts total points.
     */
    public static void change(class_3222 player, String value) {
        String raw = value.toLowerCase(Locale.ROOT);
        long result;
        if (raw.contains("l")) {
            // Every "l" is removed, so "5l" means 5 levels and "-5l" means minus 5. The target
            // level never drops below 0.
            int amount = Integer.parseInt(raw.replace("l", ""));
            int target = Math.max(0, player.field_7520 + amount);
            // the points within the level are kept, but no more than the new level holds
            result = toLevel(target) + Math.min(total(player) - toLevel(player.field_7520), atLevel(target) - 1);
        } else {
            result = total(player) + Long.parseLong(raw);
        }
        // Clamped to 0..Integer.MAX_VALUE before the narrowing cast.
        setTotal(player, (int) Math.max(0, Math.min(Integer.MAX_VALUE, result)));
    }
}
