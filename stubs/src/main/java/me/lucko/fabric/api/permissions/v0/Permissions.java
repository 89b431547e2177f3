// Stand-in for fabric-permissions-api's me.lucko.fabric.api.permissions.v0.Permissions, written from the mod's calls.
package me.lucko.fabric.api.permissions.v0;

import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_3222;

/** Permission checks: a value set for the player wins, otherwise the given default applies. */
public final class Permissions {
    private Permissions() {
    }

    public static boolean check(class_1297 entity, String permission, boolean defaultValue) {
        Boolean value = PermissionValues.get(entity.method_5667(), permission);
        return value != null ? value : defaultValue;
    }

    /** A player source is checked as its player; any other source by its permission level. */
    public static boolean check(class_2168 source, String permission, int defaultRequiredLevel) {
        class_3222 player = source.method_44023();
        boolean byLevel = source.method_9259(defaultRequiredLevel);
        return player != null ? check(player, permission, byLevel) : byLevel;
    }
}
