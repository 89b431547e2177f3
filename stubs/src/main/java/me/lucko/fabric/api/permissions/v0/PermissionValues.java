// Stand-in for the permission provider behind fabric-permissions-api (what LuckPerms answers), written from the mod's calls.
package me.lucko.fabric.api.permissions.v0;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** The permission values set per player (by the LuckPerms stand-in), which Permissions reads. */
public final class PermissionValues {
    private static final Map<UUID, Map<String, Boolean>> VALUES = new ConcurrentHashMap<>();

    private PermissionValues() {
    }

    /** The value set for {@code node} (nodes ignore case), or null when none is set. */
    public static Boolean get(UUID player, String node) {
        Map<String, Boolean> nodes = VALUES.get(player);
        return nodes == null ? null : nodes.get(node.toLowerCase(Locale.ROOT));
    }

    /** Sets {@code node} to {@code value}, or unsets it when {@code value} is null; returns the previous value. */
    public static Boolean set(UUID player, String node, Boolean value) {
        Map<String, Boolean> nodes = VALUES.computeIfAbsent(player, p -> new ConcurrentHashMap<>());
        String key = node.toLowerCase(Locale.ROOT);
        return value == null ? nodes.remove(key) : nodes.put(key, value);
    }
}
