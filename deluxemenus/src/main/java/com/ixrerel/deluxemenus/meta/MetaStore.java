package com.ixrerel.deluxemenus.meta;

import com.ixrerel.deluxemenus.DeluxeMenus;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * Per-player meta values: key -> (DOUBLE | LONG | STRING). The value's TYPE IS SET AT FIRST
 * WRITE: every operation names an expected type, and a mismatch against the stored value
 * reports a conflict instead of silently coercing. Booleans are stored as the strings
 * "true"/"false".
 * <p>
 * Persisted to {@code deluxemenus/meta.json} in the world's root directory (no expiry, no
 * load caps). Keys are canonicalized to {@code namespace:key} ids
 * ({@code test} → {@code deluxemenus:test}); queries come back sorted by key.
 */
public final class MetaStore {

    /** The storable type category. */
    public enum Kind { DOUBLE, LONG, STRING }

    /**
     * The API's type grammar. INTEGER and LONG are one category (both store java Long),
     * BOOLEAN is a STRING view.
     */
    public enum DataType {
        /**
         * INTEGER and LONG share Kind.LONG, so a value written as one can be read, added to or
         * removed as the other.
         */
        DOUBLE(Kind.DOUBLE), INTEGER(Kind.LONG), LONG(Kind.LONG), STRING(Kind.STRING),
        BOOLEAN(Kind.STRING);

        public final Kind kind;
        DataType(Kind kind) { this.kind = kind; }

        public static DataType byName(String name) {
            // Case-insensitive; null for an unknown name.
            for (DataType t : values()) if (t.name().equalsIgnoreCase(name)) return t;
            return null;
        }

        /** Whether the given value can be read as this type. */
        boolean supports(Object value) {
            return switch (this) {
                case DOUBLE -> value instanceof Double;
                case INTEGER, LONG -> value instanceof Long;
                case STRING -> value instanceof String;
                case BOOLEAN -> value instanceof String s
                        && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"));
            };
        }
    }

    public enum Result {
        SUCCESS, INVALID_SYNTAX, INVALID_TYPE, VALUE_NOT_FOUND,
        EXISTENT_VALUE_IS_DIFFERENT_TYPE, NEW_VALUE_IS_DIFFERENT_TYPE
    }

    private static final MetaStore INSTANCE = new MetaStore();

    public static MetaStore get() { return INSTANCE; }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Per-player maps keep insertion order, which the saved JSON follows.
     */
    private final Map<UUID, Map<String, Object>> data = new HashMap<>();
    private Path file;
    private boolean dirty;

    public void load(MinecraftServer server) {
        // A read that fails partway keeps the players parsed before the failure.
        data.clear();
        dirty = false;
        file = server.method_27050(class_5218.field_24188)
                .resolve("deluxemenus").resolve("meta.json");
        // A missing file is a normal empty start, not an error.
        if (!Files.exists(file)) return;
        try {
            JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            for (var player : root.entrySet()) {
                UUID uuid = UUID.fromString(player.getKey());
                Map<String, Object> values = new LinkedHashMap<>();
                for (var e : player.getValue().getAsJsonObject().entrySet()) {
                    JsonObject stored = e.getValue().getAsJsonObject();
                    // An unknown type name throws here and ends up in the catch below.
                    Kind type = Kind.valueOf(stored.get("type").getAsString());
                    JsonElement value = stored.get("value");
                    values.put(e.getKey(), switch (type) {
                        case DOUBLE -> value.getAsDouble();
                        case LONG -> value.getAsLong();
                        case STRING -> value.getAsString();
                    });
                }
                data.put(uuid, values);
            }
        } catch (Exception e) {
            DeluxeMenus.LOGGER.error("Could not read {}; player meta starts empty", file, e);
        }
    }

    /** Autosave hook: writes only when something changed since the last write. */
    public void saveIfDirty() { if (dirty) save(); }

    public void save() {
        // save() before any load() writes nothing.
        if (file == null) return;
        JsonObject root = new JsonObject();
        for (var player : data.entrySet()) {
            // Empty player maps, which of() creates on plain reads, never reach the file.
            if (player.getValue().isEmpty()) continue;
            JsonObject values = new JsonObject();
            for (var entry : player.getValue().entrySet()) {
                JsonObject stored = new JsonObject();
                Object value = entry.getValue();
                if (value instanceof Double d) {
                    stored.addProperty("type", Kind.DOUBLE.name());
                    stored.addProperty("value", d);
                } else if (value instanceof Long l) {
                    stored.addProperty("type", Kind.LONG.name());
                    stored.addProperty("value", l);
                } else {
                    stored.addProperty("type", Kind.STRING.name());
                    stored.addProperty("value", String.valueOf(value));
                }
                values.add(entry.getKey(), stored);
            }
            root.add(player.getKey().toString(), values);
        }
        try {
            Files.createDirectories(file.getParent());
            // Write-temp-then-atomic-rename: a crash mid-write can leave the temp file
            // behind but never a truncated meta.json.
            Path tmp = file.resolveSibling("meta.json.tmp");
            Files.writeString(tmp, GSON.toJson(root), StandardCharsets.UTF_8);
            // A filesystem without atomic rename makes this throw an IOException. dirty then stays
            // true, so the next saveIfDirty retries.
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
            dirty = false;
        } catch (IOException e) {
            DeluxeMenus.LOGGER.error("Could not save {}", file, e);
        }
    }

    // ------ type-strict store API ------

    /** Canonicalize to a {@code namespace:key} id (a bare key gets the deluxemenus namespace). */
    public static String key(String key) {
        // A key with ':' is parsed as given; a bare key gets the prefix, so "test" becomes
        // "deluxemenus:test".
        class_2960 id = key.contains(":")
                ? class_2960.method_12829(key)
                : class_2960.method_12829("deluxemenus:" + key);
        return id == null ? null : id.toString(); // null = invalid id (caps, bad path char)
    }

    private Map<String, Object> of(UUID player) {
        // Creates an empty map even for read-only lookups.
        return data.computeIfAbsent(player, u -> new LinkedHashMap<>());
    }

    /**
     * Ignores the stored type.
     */
    public boolean has(UUID player, String key) { return of(player).containsKey(key); }

    /** A value of the wrong type reads as absent. */
    public boolean has(UUID player, String key, DataType type) {
        Object value = of(player).get(key);
        return value != null && type.supports(value);
    }

    /** A type mismatch reads as absence. */
    public Object get(UUID player, String key, DataType type) {
        Object value = of(player).get(key);
        return value != null && type.supports(value) ? value : null;
    }

    /** Entries whose value supports the requested type, sorted by key (TreeMap order). */
    public Map<String, Object> getAll(UUID player, DataType type) {
        Map<String, Object> result = new TreeMap<>();
        of(player).forEach((key, value) -> {
            if (type.supports(value)) result.put(key, value);
        });
        return result;
    }

    private boolean conflicts(UUID player, String key, DataType type) {
        Object existing = of(player).get(key);
        // A missing key never conflicts.
        return existing != null && !type.supports(existing);
    }

    public Result set(UUID player, String key, DataType type, Object value) {
        // The new value is checked first, so a bad value reports NEW_VALUE_IS_DIFFERENT_TYPE even
        // when the stored one also conflicts.
        if (!type.supports(value)) return Result.NEW_VALUE_IS_DIFFERENT_TYPE;
        if (conflicts(player, key, type)) return Result.EXISTENT_VALUE_IS_DIFFERENT_TYPE;
        of(player).put(key, value);
        dirty = true;
        return Result.SUCCESS;
    }

    public Result remove(UUID player, String key, DataType type) {
        // A conflicting type wins over absence; VALUE_NOT_FOUND means the key is missing.
        if (conflicts(player, key, type)) return Result.EXISTENT_VALUE_IS_DIFFERENT_TYPE;
        if (!has(player, key, type)) return Result.VALUE_NOT_FOUND;
        of(player).remove(key);
        dirty = true;
        return Result.SUCCESS;
    }

    /**
     * Flips the boolean (a missing key counts as false). A conflicting non-boolean stored
     * value reports the conflict and does NOT overwrite it.
     */
    public Result toggle(UUID player, String key) {
        // A missing key reads as "false", so the first toggle stores "true".
        Object current = of(player).getOrDefault(key, "false");
        if (!DataType.BOOLEAN.supports(current)) return Result.EXISTENT_VALUE_IS_DIFFERENT_TYPE;
        // Any stored case flips to lower-case: "TRUE" becomes "false".
        of(player).put(key, ((String) current).equalsIgnoreCase("true") ? "false" : "true");
        dirty = true;
        return Result.SUCCESS;
    }

    /** add/subtract widen into the requested numeric type; any other requested type is invalid. */
    public Result add(UUID player, String key, DataType type, Number n) {
        // STRING and BOOLEAN are rejected before the stored value is looked at.
        if (type != DataType.DOUBLE && type != DataType.LONG && type != DataType.INTEGER)
            return Result.INVALID_TYPE;
        if (conflicts(player, key, type)) return Result.EXISTENT_VALUE_IS_DIFFERENT_TYPE;
        Object current = of(player).get(key);
        if (type == DataType.DOUBLE) {
            // These casts cannot fail because conflicts() has ruled out a mismatched stored type.
            of(player).put(key, (current == null ? 0.0 : (Double) current) + n.doubleValue());
        } else {
            // A Double passed for LONG/INTEGER truncates toward zero (1.9 adds 1), and long
            // overflow wraps silently.
            of(player).put(key, (current == null ? 0L : (Long) current) + n.longValue());
        }
        dirty = true;
        return Result.SUCCESS;
    }

    /** Parses a strict value literal for the type (BOOLEAN: "true"/"false", any case, stored lower-case). */
    public static Object parseValue(DataType type, String value) {
        // A missing value argument parses to null.
        if (value == null) return null;
        try {
            return switch (type) {
                case DOUBLE -> Double.parseDouble(value);
                case INTEGER, LONG -> Long.parseLong(value);
                case STRING -> value;
                case BOOLEAN -> (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))
                        ? value.toLowerCase(Locale.ROOT) : null;
            };
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ------ the API's action-string grammar ------

    /**
     * Executes one API action string against {@code player}:
     * {@code "<set|remove|switch|add|subtract> <key> <type> [value]"}. Keys are
     * auto-namespaced; {@code switch} takes no type/value and requires a boolean
     * (a conflicting value reports a conflict and never overwrites).
     */
    public Result execute(UUID player, String input) {
        // Limit 4 keeps spaces inside the value: "set greeting string hello world" stores "hello
        // world".
        String[] args = input.split(" ", 4);
        if (args.length < 2) return Result.INVALID_SYNTAX;
        String action = args[0].toLowerCase(Locale.ROOT);
        String key = key(args[1]);
        // An invalid key fails before the action name is checked.
        if (key == null) return Result.INVALID_SYNTAX;

        // switch ignores any type or value given after the key.
        if (action.equals("switch")) return toggle(player, key);
        if (args.length < 3) return Result.INVALID_SYNTAX;
        DataType type = DataType.byName(args[2]);
        if (type == null) return Result.INVALID_SYNTAX;
        // Parsed before the action is known; remove ignores it.
        Object value = parseValue(type, args.length >= 4 ? args[3] : null);

        return switch (action) {
            // A missing or unparsable value reports NEW_VALUE_IS_DIFFERENT_TYPE, not
            // INVALID_SYNTAX.
            case "set" -> value == null ? Result.NEW_VALUE_IS_DIFFERENT_TYPE : set(player, key, type, value);
            case "remove" -> remove(player, key, type);
            // Non-numeric types end here as NEW_VALUE_IS_DIFFERENT_TYPE, so add() never sees them
            // and INVALID_TYPE is not returned.
            case "add" -> value instanceof Number n ? add(player, key, type, n) : Result.NEW_VALUE_IS_DIFFERENT_TYPE;
            // Subtracts by negating; negating Long.MIN_VALUE gives Long.MIN_VALUE again.
            case "subtract" -> value instanceof Double d ? add(player, key, type, -d)
                    : value instanceof Long l ? add(player, key, type, -l) : Result.NEW_VALUE_IS_DIFFERENT_TYPE;
            default -> Result.INVALID_SYNTAX;
        };
    }
}
