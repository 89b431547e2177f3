/*
 * Expands percent-delimited tokens in a string for one player. parse replaces each token in a
 * single pass: resolve splits the token body at its first underscore and sends it to the player,
 * server or deluxemenus handler, and any token without a value is copied back unchanged. If any
 * token body held a colon and the Text Placeholder API mod is loaded, the substituted text then
 * goes once through the nested bridge. If the bridge fails, a shared static flag turns that second
 * pass off for the rest of the run.
 */
package com.ixrerel.deluxemenus.text;

import com.ixrerel.deluxemenus.DeluxeMenus;
import com.ixrerel.deluxemenus.Exp;
import com.ixrerel.deluxemenus.Perms;
import com.ixrerel.deluxemenus.compat.Compat;
import com.ixrerel.deluxemenus.menu.MenuManager;
import com.ixrerel.deluxemenus.meta.Cooldowns;
import com.ixrerel.deluxemenus.meta.MetaStore;

import eu.pb4.placeholders.api.PlaceholderContext;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Resolves the {@code %...%} placeholders inside text and item properties.
 * <p>
 * Our own identifiers ({@code %player_...%}, {@code %server_...%},
 * {@code %deluxemenus_...%}) are resolved first. Placeholders carrying a namespace
 * ({@code %mod:name%}) are handed to the Text Placeholder API ({@code placeholder-api})
 * when that mod is loaded. Unknown {@code %xxx%} tokens are left untouched.
 */
public final class Placeholders {
    /**
     * A token is two percent signs around one or more characters that are neither a percent sign
     * nor whitespace, so in "100% done%" nothing matches because of the space.
     */
    private static final Pattern PATTERN = Pattern.compile("%([^%\\s]+)%");
    /**
     * Read once when the class loads and never checked again.
     */
    private static final boolean PB4 = FabricLoader.getInstance().isModLoaded("placeholder-api");
    /**
     * Set after the first bridge failure and never cleared, so later calls skip the bridge instead
     * of failing and logging again.
     */
    private static boolean pb4Broken;

    private Placeholders() {}

    /** Parses placeholders for {@code player}; a null player leaves our own untouched. */
    public static String parse(String input, class_3222 player) {
        // Null and strings without a percent sign are returned as the same object, with no matcher
        // built.
        if (input == null || input.indexOf('%') < 0) return input;
        Matcher m = PATTERN.matcher(input);
        StringBuilder out = new StringBuilder();
        boolean namespaced = false;
        while (m.find()) {
            String body = m.group(1);
            // A colon anywhere in a body marks the text for the second pass, even if the first
            // pass already replaced that token.
            if (body.indexOf(':') >= 0) namespaced = true;
            // With no player nothing resolves, so every token is written back exactly as found.
            String value = player == null ? null : resolve(body, player);
            // quoteReplacement stops a value such as "$5" or one holding a backslash from being
            // read as a group reference.
            m.appendReplacement(out, Matcher.quoteReplacement(value != null ? value : m.group()));
        }
        m.appendTail(out);
        String result = out.toString();
        // The bridge receives the text after our own tokens are replaced, and runs only when the
        // original input had a token with a colon.
        if (namespaced && PB4 && !pb4Broken && player != null) {
            try {
                result = Pb4Bridge.parse(result, player);
            } catch (LinkageError | RuntimeException e) {
                pb4Broken = true;
                DeluxeMenus.LOGGER.warn(
                        "Text Placeholder API could not be used; %namespace:name% placeholders are disabled", e);
            }
        }
        return result;
    }

    private static String resolve(String body, class_3222 player) {
        int u = body.indexOf('_');
        // Only the text before the first underscore is the scope, so "player_max_health" gives
        // scope "player" and rest "max_health"; a body with no underscore, or one that starts with
        // an underscore, gives null.
        if (u <= 0) return null;
        String scope = body.substring(0, u).toLowerCase(Locale.ROOT);
        String rest = body.substring(u + 1);
        return switch (scope) {
            case "player" -> player(rest, player);
            // Only server keys are lowercased here; the player and deluxemenus handlers get rest
            // in its original case, so permission nodes, cooldown names and meta keys keep their
            // case.
            case "server" -> server(rest.toLowerCase(Locale.ROOT), Compat.server(player));
            case "deluxemenus" -> deluxemenus(rest, player);
            default -> null; // namespaced (mod:name) is handled by Text Placeholder API afterwards
        };
    }

    private static String bool(boolean b) { return b ? "yes" : "no"; }

    private static String number(double d) {
        // Whole numbers below 1e15 print without a fraction, so 20.0 gives "20" and 19.5 stays
        // "19.5".
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static String player(String rest, class_3222 p) {
        // The lowercased key is used only for matching; the permission node is cut from rest, and
        // the prefix has the same length in both forms.
        String k = rest.toLowerCase(Locale.ROOT);
        if (k.startsWith("has_permission_")) {
            return bool(Perms.has(p, rest.substring("has_permission_".length())));
        }
        return switch (k) {
            case "name" -> Compat.name(p);
            case "displayname" -> p.method_5476().getString();
            case "uuid" -> p.method_5845();
            // Rounded to two decimals: 17.456 times 100 is 1745.6, which rounds to 1746, and
            // dividing by 100 gives 17.46.
            case "health" -> number(Math.round(p.method_6032() * 100.0F) / 100.0);
            case "health_rounded" -> String.valueOf(Math.round(p.method_6032()));
            case "max_health" -> number(p.method_6063());
            case "food_level" -> String.valueOf(p.method_7344().method_7586());
            case "saturation" -> number(p.method_7344().method_7589());
            case "level" -> String.valueOf(p.field_7520);
            // Rounds field_7510 multiplied by the exp_to_level value, so 0.5 and 20 give "10".
            case "exp" -> String.valueOf(Math.round(p.field_7510 * p.method_7349()));
            case "exp_to_level" -> String.valueOf(p.method_7349());
            case "total_exp" -> String.valueOf(Exp.total(p));
            // worldName turns the three standard dimensions into their aliases.
            case "world" -> worldName(Compat.world(p).method_27983());
            case "x" -> String.valueOf(p.method_31477());
            case "y" -> String.valueOf(p.method_31478());
            case "z" -> String.valueOf(p.method_31479());
            case "yaw" -> number(p.method_36454());
            case "pitch" -> number(p.method_36455());
            case "gamemode" -> Compat.gameMode(p).method_15434().toUpperCase(Locale.ROOT);
            case "ping" -> String.valueOf(p.field_13987.method_52405());
            case "is_op" -> bool(Perms.isOp(p));
            case "online" -> bool(!p.method_14239());
            case "is_flying" -> bool(p.method_31549().field_7479);
            case "allow_flight" -> bool(p.method_31549().field_7478);
            case "is_sneaking" -> bool(p.method_5715());
            case "is_sprinting" -> bool(p.method_5624());
            // An empty Optional from the biome lookup gives an empty string, so the token is
            // removed rather than left as written.
            case "biome" -> Compat.world(p).method_23753(p.method_24515()).method_40230()
                    .map(biome -> biome.method_29177().method_12832().toUpperCase(Locale.ROOT)).orElse("");
            case "item_in_hand" -> class_7923.field_41178.method_10221(p.method_6047().method_7909())
                    .method_12832().toUpperCase(Locale.ROOT);
            default -> null;
        };
    }

    private static String server(String k, MinecraftServer server) {
        return switch (k) {
            case "online" -> String.valueOf(server.method_3788());
            case "max_players" -> String.valueOf(server.method_3802());
            case "motd" -> server.method_3818();
            case "version" -> server.method_3827();
            // tps is derived from the tick time and capped at 20.
            case "tps", "tps_1" -> number(
                    Math.round(Math.min(20.0, 1000.0 / Math.max(server.method_54832(), 0.001)) * 100.0) / 100.0);
            // Rounds the tick time to two decimals. tps above divides 1000 by the tick time, with
            // a floor of 0.001, and caps the result at 20: 62.5 ms gives 16, and 40 ms gives 25,
            // capped to 20.
            case "mspt" -> number(Math.round(server.method_54832() * 100.0F) / 100.0);
            default -> null;
        };
    }

    private static String deluxemenus(String rest, class_3222 player) {
        String k = rest.toLowerCase(Locale.ROOT);
        return switch (k) {
            case "is_in_menu" -> bool(MenuManager.holder(player) != null);
            // Returns an empty string when the player has no open menu.
            case "opened_menu" -> MenuManager.holder(player) != null ? MenuManager.holder(player).menu().name() : "";
            case "last_menu" -> MenuManager.lastMenu(player.method_5667());
            default -> {
                if (k.startsWith("has_ephemeral_cooldown_")) {
                    yield bool(Cooldowns.active(player.method_5667(), rest.substring("has_ephemeral_cooldown_".length())));
                }
                if (k.startsWith("ephemeral_cooldown_millis_")) {
                    yield String.valueOf(Cooldowns.remainingMillis(player.method_5667(),
                            rest.substring("ephemeral_cooldown_millis_".length())));
                }
                if (k.startsWith("ephemeral_cooldown_formatted_")) {
                    yield Cooldowns.format(Cooldowns.remainingMillis(player.method_5667(),
                            rest.substring("ephemeral_cooldown_formatted_".length())));
                }
                // This general prefix is tested after the millis_ and formatted_ forms because it
                // is a prefix of both and would otherwise catch them.
                if (k.startsWith("ephemeral_cooldown_")) {
                    long ms = Cooldowns.remainingMillis(player.method_5667(), rest.substring("ephemeral_cooldown_".length()));
                    // Rounds up to whole seconds: 0 ms gives 0, 1 and 1000 give 1, and 1001 gives
                    // 2.
                    yield String.valueOf((ms + 999) / 1000);
                }
                if (k.startsWith("meta_")) {
                    yield metaPlaceholder(rest.substring("meta_".length()), player.method_5667());
                }
                // Unknown deluxemenus keys leave the token as written.
                yield null;
            }
        };
    }

    /**
     * Resolves a {@code meta_...} placeholder body: {@code has_value_<key>[_<type>]} or
     * {@code <key>_<type>[_<default>]}, split at the first underscores.
     */
    private static String metaPlaceholder(String body, UUID player) {
        MetaStore store = MetaStore.get();
        // The prefix check ignores case, but the key and type are cut from the original body.
        if (body.toLowerCase(Locale.ROOT).startsWith("has_value_")) {
            // At most two parts, so "coins_integer" gives key "coins" and type "integer", while
            // "coins" alone asks only whether any value exists.
            String[] parts = body.substring("has_value_".length()).split("_", 2);
            String key = MetaStore.key(parts[0]);
            // A key that MetaStore.key rejects answers "no" instead of leaving the token.
            if (key == null) return bool(false);
            if (parts.length == 1) return bool(store.has(player, key));
            MetaStore.DataType type = MetaStore.DataType.byName(parts[1]);
            return bool(type != null && store.has(player, key, type));
        }
        // A body without an underscore names no type, so the token stays as written.
        if (!body.contains("_")) return null;
        // At most three parts: "coins_integer_0" gives key "coins", type "integer" and default
        // "0", and the third part keeps any further underscores.
        String[] parts = body.split("_", 3);
        String key = MetaStore.key(parts[0]);
        if (key == null) return bool(false);
        MetaStore.DataType type = MetaStore.DataType.byName(parts[1]);
        // An unknown type name also gives "no" rather than a default.
        if (type == null) return bool(false);
        Object value = store.get(player, key, type);
        if (value != null) return String.valueOf(value);
        // No stored value: fall back to the default given after the type.
        return parts.length > 2 ? parts[2] : "";
    }

    /** The player-facing world alias ({@code world}, {@code world_nether}, {@code world_the_end}). */
    public static String worldName(class_5321<class_1937> key) {
        // Compares keys by identity with the three standard dimension constants; any other
        // dimension prints the string form of its identifier.
        if (key == class_1937.field_25179) return "world";
        if (key == class_1937.field_25180) return "world_nether";
        if (key == class_1937.field_25181) return "world_the_end";
        return key.method_29177().toString();
    }

    /**
     * Text Placeholder API adapter, kept in its own class so its classes are only
     * touched where that mod is loaded.
     */
    private static final class Pb4Bridge {
        static String parse(String input, class_3222 player) {
            // Wraps the string in a text component, lets the mod expand it in the player's
            // context, and returns the component's string form.
            return eu.pb4.placeholders.api.Placeholders
                    .parseText(class_2561.method_43470(input), PlaceholderContext.of(player))
                    .getString();
        }
    }
}
