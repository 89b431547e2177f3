/*
 * Decides whether a player or command source holds a permission node by asking the Fabric
 * permissions API, which returns a default when no permission provider gives an answer. For
 * players that default is their op status. For any other source it is op level 2.
 */
package com.ixrerel.deluxemenus;

import com.ixrerel.deluxemenus.compat.Compat;

import java.util.function.Predicate;

import me.lucko.fabric.api.permissions.v0.Permissions;

import net.minecraft.class_1657;
import net.minecraft.class_2168;

/**
 * Permission resolution through the Fabric permissions API, falling back to op status for players
 * and op level for other command sources.
 */
public final class Perms {

    /**
     * Fallback op level for command sources that carry no player.
     */
    private static final int OP_LEVEL = 2;

    public static final String ADMIN = "deluxemenus.admin";
    public static final String OPEN = "deluxemenus.open";
    public static final String OPEN_OTHERS = "deluxemenus.open.others";
    public static final String LIST = "deluxemenus.list";
    public static final String RELOAD = "deluxemenus.reload";
    public static final String REFRESH = "deluxemenus.refresh";
    public static final String META = "deluxemenus.meta";
    public static final String EXECUTE = "deluxemenus.execute";
    public static final String PLACEHOLDERS_FOR = "deluxemenus.placeholdersfor";
    public static final String PLACEHOLDERS_FOR_EXEMPT = "deluxemenus.placeholdersfor.exempt";
    public static final String OPEN_REQUIREMENT_BYPASS = "deluxemenus.openrequirement.bypass.";

    private Perms() {}

    public static boolean has(class_1657 player, String node) {
        return Permissions.check(player, node, isOp(player));
    }

    public static boolean has(class_2168 source, String node) {
        // A source backed by a player goes through the player overload, so it gets the op-status
        // fallback instead of the op-level one. The accessor is called twice, so both calls must
        // yield the same player.
        if (source.method_44023() != null) {
            return has(source.method_44023(), node);
        }
        return Permissions.check(source, node, OP_LEVEL);
    }

    /**
     * Builds a predicate suited to a Brigadier requires clause. The node is checked each time the
     * predicate runs, not when it is built.
     */
    public static Predicate<class_2168> require(String node) {
        return source -> has(source, node);
    }

    public static boolean isOp(class_1657 player) {
        return Compat.isOp(player);
    }
}
