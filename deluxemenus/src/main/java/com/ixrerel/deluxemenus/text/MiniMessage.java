/*
 * Parses MiniMessage-style tags into a component in two passes. The first pass scans the input,
 * where tags push or pop Entry objects on a stack; before each tag, pending text becomes a Run
 * whose style applies the transform of every open entry in order, and which carries the innermost
 * open gradient. Tags that fail to parse are kept as literal text. The second pass first sums, for
 * each Gradient, the code points of every run sharing it, and then emits one child per code point
 * colored by its running position. Hover text and lang arguments are parsed by a recursive call to
 * parse.
 */
package com.ixrerel.deluxemenus.text;

import com.ixrerel.deluxemenus.compat.Compat;

import java.awt.Color;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.UnaryOperator;

import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

/**
 * Parses the MiniMessage tag syntax into components: colors, named colors, hex, decorations,
 * {@code <gradient>}, {@code <rainbow>}, click/hover events, insertion, font, keybinds,
 * translatable keys, and nesting/reset.
 */
public final class MiniMessage {

    private MiniMessage() {
    }

    /** A color sequence spread over all characters covered by its tag. */
    private static final class Gradient {
        final List<Integer> colors;
        final double phase;
        final boolean rainbow;
        final boolean reversed;
        /**
         * Left at zero when created; parse fills it after scanning, since a gradient's span is
         * unknown until its text is complete.
         */
        int length;

        Gradient(List<Integer> colors, double phase, boolean rainbow, boolean reversed) {
            this.colors = colors;
            this.phase = phase;
            this.rainbow = rainbow;
            this.reversed = reversed;
        }

        int colorAt(int index) {
            if (rainbow) {
                // Hue runs from 0 up to just below 1, so with length 4 and phase 0 the hues are 0,
                // .25, .5 and .75 and the last character does not wrap back to the first hue.
                double hue = ((double) index / Math.max(1, length) + phase) % 1.0;
                if (reversed) {
                    // With reversed set, index 0 gives hue 1.0, which HSBtoRGB treats the same as
                    // 0.
                    hue = 1.0 - hue;
                }
                // The mask drops the alpha byte that HSBtoRGB sets.
                return Color.HSBtoRGB((float) hue, 1f, 1f) & 0xFFFFFF;
            }
            if (colors.size() == 1 || length <= 1) {
                return colors.getFirst();
            }
            // t runs from 0 at the first character to 1 at the last; the modulus 1.0001 keeps t =
            // 1.0 from wrapping to 0 when phase is 0.
            double t = (double) index / (length - 1);
            t = (t + phase) % 1.0001;
            double scaled = t * (colors.size() - 1);
            // The clamp maps t = 1 onto the final pair; with three colors scaled is 2, so seg is 1
            // and local is 1, giving exactly the last color.
            int seg = Math.min(colors.size() - 2, (int) Math.floor(scaled));
            double local = scaled - seg;
            return lerp(colors.get(seg), colors.get(seg + 1), local);
        }

        private static int lerp(int a, int b, double t) {
            // Each channel is blended and rounded; for 0xFF0000 and 0x0000FF at t = .5 the result
            // is 0x800080.
            int r = (int) Math.round(((a >> 16) & 0xFF) + (((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * t);
            int g = (int) Math.round(((a >> 8) & 0xFF) + (((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)) * t);
            int bl = (int) Math.round((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * t);
            return (r << 16) | (g << 8) | bl;
        }
    }

    /** A nesting-stack entry: a style transform and/or a gradient that is active until closed. */
    private record Entry(String name, UnaryOperator<class_2583> apply, Gradient gradient) {
    }

    /**
     * component is set only for key and lang output; its text is then "", so it adds nothing to a
     * gradient's length.
     */
    private record Run(String text, class_2583 style, Gradient gradient, class_5250 component) {
        Run(String text, class_2583 style, Gradient gradient) {
            this(text, style, gradient, null);
        }
    }

    /** Parses a MiniMessage string into a component. */
    public static class_5250 parse(String input) {
        List<Entry> stack = new ArrayList<>();
        List<Run> runs = new ArrayList<>();
        StringBuilder literal = new StringBuilder();
        int i = 0;

        while (i < input.length()) {
            char c = input.charAt(i);
            // Only "\<" and "\\" are escapes; any other backslash is kept as written.
            if (c == '\\' && i + 1 < input.length() && (input.charAt(i + 1) == '<' || input.charAt(i + 1) == '\\')) {
                literal.append(input.charAt(i + 1));
                i += 2;
                continue;
            }
            if (c == '<') {
                // Returns -1 when no '>' comes before the next unquoted '<'; the '<' then falls
                // through and is kept as text.
                int end = findTagEnd(input, i + 1);
                if (end > 0) {
                    String tag = input.substring(i + 1, end);
                    // Flushes before the tag changes the stack, so the preceding text keeps the
                    // style that was in force while it was written.
                    flush(runs, literal, stack);
                    if (handleTag(tag, stack, runs)) {
                        i = end + 1;
                        continue;
                    }
                    // Unhandled tag: emit literally.
                    literal.append('<').append(tag).append('>');
                    i = end + 1;
                    continue;
                }
            }
            literal.append(c);
            i++;
        }
        flush(runs, literal, stack);

        // Total the characters each gradient spans, then build the final component.
        for (Run run : runs) {
            if (run.gradient != null && run.component == null) {
                // All runs flushed while one gradient tag was open share the same object, so
                // "<gradient>ab<b>cd</b></gradient>" totals 4.
                run.gradient.length += run.text.codePointCount(0, run.text.length());
            }
        }
        class_5250 root = class_2561.method_43473();
        // Keyed by object identity, so each gradient tag keeps its own running index even if
        // another tag has the same colors.
        Map<Gradient, Integer> progress = new IdentityHashMap<>();
        for (Run run : runs) {
            if (run.component != null) {
                root.method_10852(run.component);
                continue;
            }
            if (run.gradient == null) {
                root.method_10852(class_2561.method_43470(run.text).method_10862(run.style));
                continue;
            }
            int index = progress.getOrDefault(run.gradient, 0);
            for (int cp : run.text.codePoints().toArray()) {
                int rgb = run.gradient.colorAt(index++);
                root.method_10852(class_2561.method_43470(new String(Character.toChars(cp)))
                        .method_10862(run.style.method_27703(class_5251.method_27717(rgb))));
            }
            // Saves the index so the gradient's next run continues from where this one stopped.
            progress.put(run.gradient, index);
        }
        return root;
    }

    private static int findTagEnd(String input, int from) {
        char quote = 0;
        for (int j = from; j < input.length(); j++) {
            char c = input.charAt(j);
            if (quote != 0) {
                if (c == '\\' && j + 1 < input.length()) {
                    // Inside quotes, a backslash skips the next character, so an escaped quote
                    // does not end the quoted part.
                    j++;
                } else if (c == quote) {
                    quote = 0;
                }
                continue;
            }
            if (c == '\'' || c == '"') {
                quote = c;
            } else if (c == '<') {
                // An unquoted '<' before any '>' means this is not a tag.
                return -1;
            } else if (c == '>') {
                return j;
            }
        }
        return -1;
    }

    private static void flush(List<Run> runs, StringBuilder literal, List<Entry> stack) {
        if (literal.isEmpty()) {
            return;
        }
        class_2583 style = class_2583.field_24360;
        Gradient gradient = null;
        for (Entry entry : stack) {
            if (entry.apply != null) {
                style = entry.apply.apply(style);
            }
            if (entry.gradient != null) {
                gradient = entry.gradient;
            }
        }
        runs.add(new Run(literal.toString(), style, gradient));
        literal.setLength(0);
    }

    private static List<String> args(String tag) {
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        char quote = 0;
        for (int j = 0; j < tag.length(); j++) {
            char c = tag.charAt(j);
            if (quote != 0) {
                // Only a backslash before the active quote character is unescaped; quotes
                // themselves are stripped, so "'a:b'" becomes one argument, a:b.
                if (c == '\\' && j + 1 < tag.length() && tag.charAt(j + 1) == quote) {
                    current.append(quote);
                    j++;
                } else if (c == quote) {
                    quote = 0;
                } else {
                    current.append(c);
                }
                continue;
            }
            if (c == '\'' || c == '"') {
                quote = c;
            } else if (c == ':') {
                parts.add(current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        // Always adds the last part, so the list has at least one element and getFirst never
        // fails.
        parts.add(current.toString());
        return parts;
    }

    private static boolean handleTag(String raw, List<Entry> stack, List<Run> runs) {
        if (raw.isEmpty()) {
            return false;
        }
        if (raw.startsWith("/")) {
            // Arguments after a colon in a closing tag are ignored.
            String name = raw.substring(1).toLowerCase(Locale.ROOT);
            int colon = name.indexOf(':');
            if (colon >= 0) {
                name = name.substring(0, colon);
            }
            name = canonical(name);
            // Named and hex color tags are kept as "color" entries.
            if (parseColor(name) != null) {
                name = "color";
            }
            // Pop the nearest matching entry (or the innermost one for </>).
            for (int j = stack.size() - 1; j >= 0; j--) {
                // An empty name, from "</>", pops the innermost entry.
                if (name.isEmpty() || stack.get(j).name.equals(name)) {
                    stack.remove(j);
                    return true;
                }
            }
            // An unmatched closing tag is still consumed and produces no text.
            return true;
        }

        List<String> args = args(raw);
        String name = args.getFirst().toLowerCase(Locale.ROOT);
        // The '!' prefix only has an effect for decorations; "<!italic>" pushes italic set to
        // false.
        boolean negate = name.startsWith("!");
        if (negate) {
            name = name.substring(1);
        }
        name = canonical(name);

        switch (name) {
            case "reset" -> {
                // Only later text is affected; runs already flushed keep their styles.
                stack.clear();
                return true;
            }
            case "newline" -> {
                // Always unstyled and outside any gradient, so it does not count toward a
                // gradient's length.
                runs.add(new Run("\n", class_2583.field_24360, null));
                return true;
            }
            case "bold", "italic", "underlined", "strikethrough", "obfuscated" -> {
                // "<bold:false>" also pushes the decoration set to false.
                boolean value = !negate && (args.size() <= 1 || !args.get(1).equalsIgnoreCase("false"));
                stack.add(new Entry(name, decoration(name, value), null));
                return true;
            }
            case "color" -> {
                if (args.size() < 2) {
                    return false;
                }
                class_5251 color = parseColor(args.get(1));
                if (color == null) {
                    return false;
                }
                stack.add(new Entry("color", s -> s.method_27703(color), null));
                return true;
            }
            case "gradient" -> {
                List<Integer> colors = new ArrayList<>();
                double phase = 0;
                // Arguments that are not colors are read as the phase; the last number wins, and
                // anything else is ignored.
                for (int j = 1; j < args.size(); j++) {
                    class_5251 color = parseColor(args.get(j));
                    if (color != null) {
                        colors.add(color.method_27716());
                    } else {
                        try {
                            phase = Double.parseDouble(args.get(j));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
                if (colors.isEmpty()) {
                    // With no valid colors the gradient runs from white to black.
                    colors = List.of(0xFFFFFF, 0x000000);
                }
                stack.add(new Entry("gradient", null, new Gradient(colors,
                        phase < 0 ? 1 + phase : phase, false, false)));
                return true;
            }
            case "rainbow" -> {
                boolean reversed = false;
                double phase = 0;
                if (args.size() > 1) {
                    String a = args.get(1);
                    if (a.startsWith("!")) {
                        reversed = true;
                        a = a.substring(1);
                    }
                    try {
                        if (!a.isEmpty()) {
                            // "<rainbow:3>" gives phase 0.3, and "<rainbow:!>" reverses with phase
                            // 0.
                            phase = Double.parseDouble(a) / 10.0;
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
                stack.add(new Entry("rainbow", null, new Gradient(List.of(), phase, true, reversed)));
                return true;
            }
            case "click" -> {
                if (args.size() < 3) {
                    return false;
                }
                // Rejoins the arguments with ':', so an unquoted value containing colons, such as
                // "a:b", is passed whole.
                String value = String.join(":", args.subList(2, args.size()));
                class_2558 event = clickEvent(args.get(1).toLowerCase(Locale.ROOT), value);
                if (event == null) {
                    return false;
                }
                stack.add(new Entry("click", s -> s.method_10958(event), null));
                return true;
            }
            case "hover" -> {
                if (args.size() < 3 || !args.get(1).equalsIgnoreCase("show_text")) {
                    return false;
                }
                // The hover text is parsed once, when the tag is read, and that same component is
                // used for every run under the tag.
                class_2561 hover = parse(String.join(":", args.subList(2, args.size())));
                stack.add(new Entry("hover", s -> s.method_10949(Compat.showText(hover)), null));
                return true;
            }
            case "insertion" -> {
                if (args.size() < 2) {
                    return false;
                }
                String value = String.join(":", args.subList(1, args.size()));
                stack.add(new Entry("insertion", s -> s.method_10975(value), null));
                return true;
            }
            case "font" -> {
                if (args.size() < 2) {
                    return false;
                }
                class_2960 id = class_2960.method_12829(
                        String.join(":", args.subList(1, args.size())));
                // A null id rejects the tag, so it stays as literal text.
                if (id == null) {
                    return false;
                }
                stack.add(new Entry("font", s -> Compat.withFont(s, id), null));
                return true;
            }
            case "key" -> {
                if (args.size() < 2) {
                    return false;
                }
                // The inline component takes the stack's style but no gradient color, because
                // flushInline ignores gradients.
                flushInline(runs, stack, class_2561.method_43472(args.get(1)));
                return true;
            }
            case "lang" -> {
                if (args.size() < 2) {
                    return false;
                }
                // Each extra argument is parsed as MiniMessage and passed as an argument to
                // method_43469.
                Object[] with = args.subList(2, args.size()).stream().map(MiniMessage::parse).toArray();
                flushInline(runs, stack, class_2561.method_43469(args.get(1), with));
                return true;
            }
            default -> {
                // Bare color tags such as "<red>" or "<#ff0000>" land here and are stored as
                // "color" entries.
                class_5251 color = parseColor(name);
                if (color == null) {
                    return false;
                }
                stack.add(new Entry("color", s -> s.method_27703(color), null));
                return true;
            }
        }
    }

    /** Emits a non-literal component (keybind/lang) with the current active style. */
    private static void flushInline(List<Run> runs, List<Entry> stack, class_5250 text) {
        // Builds the style the same way flush does, but without selecting a gradient.
        class_2583 style = class_2583.field_24360;
        for (Entry entry : stack) {
            if (entry.apply != null) {
                style = entry.apply.apply(style);
            }
        }
        runs.add(new Run("", style, null, text.method_10862(style)));
    }

    private static String canonical(String name) {
        // Aliases are applied to opening and closing names alike, so "</b>" closes "<bold>".
        return switch (name) {
            case "b" -> "bold";
            case "i", "em" -> "italic";
            case "u", "underline" -> "underlined";
            case "st" -> "strikethrough";
            case "obf" -> "obfuscated";
            case "c", "colour" -> "color";
            case "br" -> "newline";
            case "insert" -> "insertion";
            case "tr", "translate" -> "lang";
            default -> name;
        };
    }

    private static UnaryOperator<class_2583> decoration(String name, boolean value) {
        return switch (name) {
            case "bold" -> s -> s.method_10982(value);
            case "italic" -> s -> s.method_10978(value);
            case "underlined" -> s -> s.method_30938(value);
            case "strikethrough" -> s -> s.method_36140(value);
            default -> s -> s.method_36141(value);
        };
    }

    private static class_5251 parseColor(String value) {
        // Needs '#' plus exactly six characters; non-hex digits make parseInt throw, and null is
        // returned.
        if (value.startsWith("#") && value.length() == 7) {
            try {
                return class_5251.method_27717(Integer.parseInt(value.substring(1), 16));
            } catch (NumberFormatException ignored) {
                return null;
            }
        }
        // "grey" is rewritten to "gray", so "dark_grey" also resolves; only entries whose
        // method_543() is true are accepted.
        String lower = value.toLowerCase(Locale.ROOT).replace("grey", "gray");
        class_124 formatting = class_124.method_533(lower);
        if (formatting != null && formatting.method_543()) {
            return class_5251.method_27718(formatting);
        }
        return null;
    }

    private static class_2558 clickEvent(String action, String value) {
        // For run_command a leading '/' is removed, so "/spawn" becomes "spawn"; other actions
        // pass their value unchanged, and a null result makes the click tag stay as literal text.
        return Compat.click(action, action.equals("run_command") && value.startsWith("/") ? value.substring(1) : value);
    }
}
