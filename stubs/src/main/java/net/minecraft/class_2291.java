// Stand-in for Minecraft 1.21.1's net.minecraft.class_2291 (ItemStringReader), written from the mod's calls.
package net.minecraft;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Reads item strings such as {@code minecraft:diamond_sword[custom_name='"Blade"',damage=5]}: an item
 * id, then optional components in a small SNBT syntax. Readable components: custom_name, lore
 * (JSON texts), enchantments and stored_enchantments ({levels:{"minecraft:sharpness":3}} or
 * {"minecraft:sharpness":3}), unbreakable, custom_model_data, damage, enchantment_glint_override,
 * rarity, dyed_color, hide_tooltip and hide_additional_tooltip.
 */
public class class_2291 {

    /**
     * Every error in this stub carries a plain literal message built by the calling code, whereas
     * the game's item reader raises its own translatable command errors.
     */
    private static final DynamicCommandExceptionType ERROR =
            new DynamicCommandExceptionType(message -> new LiteralMessage(String.valueOf(message)));

    private final class_5455 registries;

    public class_2291(class_5455 registries) {
        this.registries = registries;
    }

    /** The item and component values read from an item string. */
    public record class_7215(class_6880<class_1792> comp_628, class_9326 comp_2439) {
    }

    public class_7215 method_9789(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        class_2960 itemId = id(reader);
        class_6880<class_1792> item = class_7923.field_41178.method_55841(itemId).orElse(null);
        if (item == null) {
            throw error(reader, start, "Unknown item '" + itemId + "'");
        }
        Map<class_9331<?>, Optional<?>> components = new LinkedHashMap<>();
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            reader.skipWhitespace();
            while (reader.canRead() && reader.peek() != ']') {
                int at = reader.getCursor();
                class_2960 componentId = id(reader);
                class_9331<?> type = class_7923.field_49658.method_10223(componentId);
                if (type == null) {
                    throw error(reader, at, "Unknown component '" + componentId + "'");
                }
                if (components.containsKey(type)) {
                    throw error(reader, at, "Component '" + componentId + "' was repeated");
                }
                reader.skipWhitespace();
                reader.expect('=');
                reader.skipWhitespace();
                int valueAt = reader.getCursor();
                Object raw = value(reader);
                try {
                    components.put(type, Optional.of(convert(type, raw)));
                } catch (IllegalArgumentException e) {
                    throw error(reader, valueAt, "Malformed '" + componentId + "' component: " + e.getMessage());
                }
                reader.skipWhitespace();
                if (!reader.canRead() || reader.peek() != ',') {
                    break;
                }
                reader.skip();
                reader.skipWhitespace();
            }
            reader.expect(']');
        }
        return new class_7215(item, new class_9326(components));
    }

    private static CommandSyntaxException error(StringReader reader, int at, String message) {
        reader.setCursor(at);
        return ERROR.createWithContext(reader, message);
    }

    private static class_2960 id(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && class_2960.method_12831(reader.peek())) {
            reader.skip();
        }
        String text = reader.getString().substring(start, reader.getCursor());
        class_2960 id = text.isEmpty() ? null : class_2960.method_12829(text);
        if (id == null) {
            throw error(reader, start, "Invalid id '" + text + "'");
        }
        return id;
    }

    // --- the SNBT-like values: {k:v,...}, [v,...], quoted strings, numbers, true/false, words ----------

    private static Object value(StringReader reader) throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead()) {
            throw error(reader, reader.getCursor(), "Expected a value");
        }
        char next = reader.peek();
        if (next == '{') {
            reader.skip();
            Map<String, Object> map = new LinkedHashMap<>();
            if (!closes(reader, '}')) {
                do {
                    reader.skipWhitespace();
                    int at = reader.getCursor();
                    String key = reader.readString();
                    if (key.isEmpty()) {
                        throw error(reader, at, "Expected a key");
                    }
                    reader.skipWhitespace();
                    reader.expect(':');
                    map.put(key, value(reader));
                    reader.skipWhitespace();
                } while (comma(reader));
                reader.expect('}');
            }
            return map;
        }
        if (next == '[') {
            reader.skip();
            List<Object> list = new ArrayList<>();
            if (!closes(reader, ']')) {
                do {
                    list.add(value(reader));
                    reader.skipWhitespace();
                } while (comma(reader));
                reader.expect(']');
            }
            return list;
        }
        if (StringReader.isQuotedStringStart(next)) {
            return reader.readString();
        }
        int at = reader.getCursor();
        String word = reader.readUnquotedString();
        if (word.isEmpty()) {
            throw error(reader, at, "Expected a value");
        }
        return scalar(word);
    }

    /** Whether the compound or list ends right away (then the closer is read). */
    private static boolean closes(StringReader reader, char closer) {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == closer) {
            reader.skip();
            return true;
        }
        return false;
    }

    /** Reads a separating comma, if there is one. */
    private static boolean comma(StringReader reader) {
        if (reader.canRead() && reader.peek() == ',') {
            reader.skip();
            return true;
        }
        return false;
    }

    private static Object scalar(String word) {
        if (word.equals("true") || word.equals("false")) {
            return Boolean.parseBoolean(word);
        }
        if (word.matches("[-+]?\\d+[bBsSlL]?")) {
            String digits = word.replaceAll("[bBsSlL]$", "");
            return word.matches(".*[lL]") ? (Number) Long.parseLong(digits) : (Number) Integer.parseInt(digits);
        }
        if (word.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?[fFdD]?")) {
            return Double.parseDouble(word.replaceAll("[fFdD]$", ""));
        }
        return word;
    }

    // --- component values -----------------------------------------------------------------------

    private Object convert(class_9331<?> type, Object raw) {
        if (type == class_9334.field_49631) {
            return text(raw);
        } else if (type == class_9334.field_49632) {
            return new class_9290(list(raw).stream().map(this::text).toList());
        } else if (type == class_9334.field_49633 || type == class_9334.field_49643) {
            return enchantments(raw);
        } else if (type == class_9334.field_49630) {
            return new class_9300(showInTooltip(map(raw)));
        } else if (type == class_9334.field_49637) {
            return new class_9280(integer(raw));
        } else if (type == class_9334.DAMAGE) {
            int damage = integer(raw);
            if (damage < 0) {
                throw new IllegalArgumentException("Value must be non-negative: " + damage);
            }
            return damage;
        } else if (type == class_9334.field_49641) {
            return bool(raw);
        } else if (type == class_9334.field_50073) {
            for (class_1814 rarity : class_1814.values()) {
                if (rarity.toString().equals(raw)) {
                    return rarity;
                }
            }
            throw new IllegalArgumentException("Unknown rarity: " + raw);
        } else if (type == class_9334.field_49644) {
            return raw instanceof Map<?, ?> m ? new class_9282(integer(m.get("rgb")), showInTooltip(m))
                    : new class_9282(integer(raw), true);
        } else if (type == class_9334.field_50074 || type == class_9334.field_49638) {
            map(raw);
            return class_3902.field_17274;
        }
        // Component types not handled above fail here, and the caller reports this as a malformed
        // component. The game's reader instead decodes the value of any component type that has a
        // codec.
        throw new IllegalArgumentException("this component can not be read here");
    }

    private class_9304 enchantments(Object raw) {
        Map<?, ?> map = map(raw);
        boolean full = map.get("levels") instanceof Map;
        class_9304.class_9305 builder = new class_9304.class_9305(
                full ? class_9304.field_49385.method_58449(showInTooltip(map)) : class_9304.field_49385);
        class_2378<class_1887> registry = registries.method_30530(class_7924.field_41265);
        for (Map.Entry<?, ?> level : map(full ? map.get("levels") : map).entrySet()) {
            class_2960 id = class_2960.method_12829(String.valueOf(level.getKey()));
            class_6880<class_1887> enchantment = registry.method_55841(id).orElseThrow(
                    () -> new IllegalArgumentException("Unknown enchantment: " + level.getKey()));
            int value = integer(level.getValue());
            if (value < 1 || value > 255) {
                throw new IllegalArgumentException("Enchantment level must be within 1..255: " + value);
            }
            builder.method_57547(enchantment, value);
        }
        return builder.method_57549();
    }

    private class_2561 text(Object raw) {
        if (!(raw instanceof String json)) {
            throw new IllegalArgumentException("Not a string: " + raw);
        }
        try {
            return class_8824.field_46597.parse(registries.method_57093(JsonOps.INSTANCE), JsonParser.parseString(json))
                    .getOrThrow(IllegalArgumentException::new);
        } catch (JsonParseException e) {
            throw new IllegalArgumentException("Not JSON: " + json);
        }
    }

    private static boolean showInTooltip(Map<?, ?> map) {
        return !map.containsKey("show_in_tooltip") || bool(map.get("show_in_tooltip"));
    }

    private static Map<?, ?> map(Object raw) {
        if (raw instanceof Map<?, ?> map) {
            return map;
        }
        throw new IllegalArgumentException("Not a compound: " + raw);
    }

    private static List<?> list(Object raw) {
        if (raw instanceof List<?> list) {
            return list;
        }
        throw new IllegalArgumentException("Not a list: " + raw);
    }

    private static int integer(Object raw) {
        if (raw instanceof Integer || raw instanceof Long) {
            return ((Number) raw).intValue();
        }
        throw new IllegalArgumentException("Not an integer: " + raw);
    }

    private static boolean bool(Object raw) {
        if (raw instanceof Boolean b) {
            return b;
        }
        if (raw instanceof Integer i && (i == 0 || i == 1)) {
            return i == 1;
        }
        throw new IllegalArgumentException("Not a boolean: " + raw);
    }
}
