package com.ixrerel.deluxemenus.meta;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory cooldowns per player and id, set by {@code [ephemeralcooldown]} and lost on restart.
 * Ids are case-sensitive as typed.
 */
public final class Cooldowns {

    /** Player -> id -> the epoch millis the cooldown ends at. */
    private static final Map<UUID, Map<String, Long>> ENDS = new ConcurrentHashMap<>();

    private Cooldowns() {}

    /**
     * Starts a cooldown, replacing any running one with that id.
     *
     * @param millis how long it lasts; 0 or less clears it
     */
    public static void set(UUID player, String id, long millis) {
        if (millis <= 0) {
            Map<String, Long> ids = ENDS.get(player);
            if (ids != null) {
                ids.remove(id);
                if (ids.isEmpty()) {
                    // Drops the player's map once it holds no ids.
                    ENDS.remove(player, ids);
                }
            }
            return;
        }
        // The end time is now + millis; a millis near Long.MAX_VALUE overflows the sum to a past
        // time, so the cooldown reads as already over.
        ENDS.computeIfAbsent(player, p -> new ConcurrentHashMap<>()).put(id, System.currentTimeMillis() + millis);
    }

    public static boolean active(UUID player, String id) {
        return remainingMillis(player, id) > 0;
    }

    /** Milliseconds left, 0 when there is no cooldown or it is over (an ended one is dropped). */
    public static long remainingMillis(UUID player, String id) {
        Map<String, Long> ids = ENDS.get(player);
        Long end = ids == null ? null : ids.get(id);
        if (end == null) {
            return 0;
        }
        long left = end - System.currentTimeMillis();
        if (left <= 0) {
            set(player, id, 0);
            return 0;
        }
        return left;
    }

    /** A short form such as {@code 1h 2m 3s}, {@code 1m 5s} or {@code 0s}; started seconds count whole. */
    public static String format(long millis) {
        // Rounds up to whole seconds: 1 ms gives "1s", 1001 ms "2s", 0 or negative "0s", 3 723 000
        // ms "1h 2m 3s". With hours present, zero minutes still print, as in "1h 0m 5s".
        long seconds = (Math.max(0, millis) + 999) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        if (hours > 0) {
            return hours + "h " + minutes + "m " + seconds % 60 + "s";
        }
        return minutes > 0 ? minutes + "m " + seconds % 60 + "s" : seconds + "s";
    }
}
