// Stand-in for Text Placeholder API's eu.pb4.placeholders.api.Placeholders, written from the mod's calls.
package eu.pb4.placeholders.api;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** Replaces %namespace:id% placeholders; known: %player:name%, %player:uuid%. Unknown ones stay as typed. */
public final class Placeholders {
    private static final Pattern PLACEHOLDER = Pattern.compile("%([a-z0-9_.-]+:[a-z0-9_/.-]+)%");

    private Placeholders() {
    }

    /** The text's string with the placeholders resolved, as a literal text. */
    public static class_2561 parseText(class_2561 text, PlaceholderContext context) {
        Matcher matcher = PLACEHOLDER.matcher(text.getString());
        StringBuilder out = new StringBuilder();
        while (matcher.find()) {
            String value = resolve(matcher.group(1), context.player());
            matcher.appendReplacement(out, Matcher.quoteReplacement(value != null ? value : matcher.group()));
        }
        matcher.appendTail(out);
        return class_2561.method_43470(out.toString());
    }

    private static String resolve(String id, class_3222 player) {
        if (player == null) {
            return null;
        }
        return switch (id) {
            case "player:name" -> player.method_7334().getName();
            case "player:uuid" -> player.method_5845();
            default -> null;
        };
    }
}
