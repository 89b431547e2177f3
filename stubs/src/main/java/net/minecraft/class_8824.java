// Stand-in for Minecraft 1.21.1's net.minecraft.class_8824 (TextCodecs), written from the mod's calls.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;

import java.util.List;

/** The codec of JSON-style texts. */
public final class class_8824 {

    /**
     * CODEC: decodes a text from a string, a list (the first text is the parent of the rest) or an
     * object with {@code text} (or {@code translate} + {@code with}, or {@code keybind}), {@code color}
     * (name or #rrggbb), {@code bold}/{@code italic}/{@code underlined}/{@code strikethrough}/{@code obfuscated},
     * {@code insertion}, {@code font}, {@code clickEvent}, {@code hoverEvent} (show_text) and {@code extra}.
     */
    public static final Codec<class_2561> field_46597 = new Codec<>() {
        @Override
        public <T> DataResult<class_2561> parse(DynamicOps<T> ops, T input) {
            try {
                return DataResult.success(new Reader<>(ops).text(input));
            } catch (IllegalArgumentException e) {
                return DataResult.error(e::getMessage);
            }
        }
    };

    private class_8824() {
    }

    /** Decodes through the ops; IllegalArgumentException carries the first problem found. */
    private record Reader<T>(DynamicOps<T> ops) {

        class_5250 text(T input) {
            if (input == null) {
                throw new IllegalArgumentException("Missing text");
            }
            DataResult<String> string = ops.getStringValue(input);
            if (string.isSuccess()) {
                return class_2561.method_43470(string.getOrThrow());
            }
            DataResult<java.util.stream.Stream<T>> list = ops.getStream(input);
            if (list.isSuccess()) {
                List<T> parts = list.getOrThrow().toList();
                if (parts.isEmpty()) {
                    throw new IllegalArgumentException("Empty text list");
                }
                class_5250 parent = text(parts.getFirst());
                parts.subList(1, parts.size()).forEach(part -> parent.method_10852(text(part)));
                return parent;
            }
            MapLike<T> map = ops.getMap(input).getOrThrow(m -> new IllegalArgumentException("Not a text: " + input));
            class_5250 text;
            // Only text, translate and keybind contents are read here, so an object holding only
            // score, selector or nbt ends in the "No text field" error, while the game's codec
            // decodes those contents too.
            if (map.get("text") != null) {
                text = class_2561.method_43470(string(map, "text"));
            } else if (map.get("translate") != null) {
                Object[] args = map.get("with") == null ? new Object[0] : list(map.get("with")).stream().map(this::text).toArray();
                // The optional fallback key that the game reads beside translate is ignored by
                // this stub.
                text = class_2561.method_43469(string(map, "translate"), args);
            } else if (map.get("keybind") != null) {
                text = class_2561.method_43472(string(map, "keybind"));
            } else {
                throw new IllegalArgumentException("No text field in " + input);
            }
            text.method_10862(style(map));
            if (map.get("extra") != null) {
                list(map.get("extra")).forEach(extra -> text.method_10852(text(extra)));
            }
            return text;
        }

        private class_2583 style(MapLike<T> map) {
            class_2583 style = class_2583.field_24360;
            if (map.get("color") != null) {
                String color = string(map, "color");
                style = style.method_27703(class_5251.method_27719(color)
                        .getOrThrow(m -> new IllegalArgumentException("Unknown color '" + color + "'")));
            }
            style = style.method_10982(flag(map, "bold")).method_10978(flag(map, "italic"))
                    .method_30938(flag(map, "underlined")).method_36140(flag(map, "strikethrough"))
                    .method_36141(flag(map, "obfuscated"));
            if (map.get("insertion") != null) {
                style = style.method_10975(string(map, "insertion"));
            }
            if (map.get("font") != null) {
                String font = string(map, "font");
                class_2960 id = class_2960.method_12829(font);
                if (id == null) {
                    throw new IllegalArgumentException("Invalid font '" + font + "'");
                }
                style = style.method_27704(id);
            }
            if (map.get("clickEvent") != null) {
                MapLike<T> click = map(map.get("clickEvent"), "clickEvent");
                class_2558.class_2559 action = class_2558.class_2559.byName(string(click, "action"));
                if (action == null) {
                    throw new IllegalArgumentException("Unknown click action '" + string(click, "action") + "'");
                }
                style = style.method_10958(new class_2558(action, string(click, "value")));
            }
            if (map.get("hoverEvent") != null) {
                MapLike<T> hover = map(map.get("hoverEvent"), "hoverEvent");
                // This stub accepts only show_text, whereas the game also decodes show_item and
                // show_entity hover events.
                if (!"show_text".equals(string(hover, "action"))) {
                    throw new IllegalArgumentException("Unsupported hover action '" + string(hover, "action") + "'");
                }
                T contents = hover.get("contents") != null ? hover.get("contents") : hover.get("value");
                style = style.method_10949(new class_2568(class_2568.class_5247.field_24342, text(contents)));
            }
            return style;
        }

        private String string(MapLike<T> map, String key) {
            T value = map.get(key);
            if (value == null) {
                throw new IllegalArgumentException("Missing '" + key + "'");
            }
            return ops.getStringValue(value).getOrThrow(m -> new IllegalArgumentException("'" + key + "' is not a string"));
        }

        private Boolean flag(MapLike<T> map, String key) {
            T value = map.get(key);
            return value == null ? null
                    : ops.getBooleanValue(value).getOrThrow(m -> new IllegalArgumentException("'" + key + "' is not a boolean"));
        }

        private List<T> list(T value) {
            return ops.getStream(value).getOrThrow(m -> new IllegalArgumentException("Not a list: " + value)).toList();
        }

        private MapLike<T> map(T value, String key) {
            return ops.getMap(value).getOrThrow(m -> new IllegalArgumentException("'" + key + "' is not an object"));
        }
    }
}
