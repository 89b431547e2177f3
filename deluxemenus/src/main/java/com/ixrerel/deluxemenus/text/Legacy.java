/*
 * Turns ampersand or section-sign color codes into a tree of styled text children, and turns such
 * a tree back into section-sign text. translate rewrites every &#rrggbb into the six-digit §x run
 * and every other known & code into a lowercase § code. color calls translate, then scans § pairs
 * and keeps a current style; before each style change it flushes the buffered text as a child of
 * an empty root with the style in force at that point. itemText, strip and serialize all build on
 * color's result or its tree shape.
 */
package com.ixrerel.deluxemenus.text;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

/**
 * Parses legacy color codes (&c, &#rrggbb, {@code §} codes) into Minecraft {@link class_2561}
 * components.
 */
public final class Legacy {

    private static final char SECTION = '\u00a7';
    /**
     * Both cases are listed so &C and &c match alike; x is included, so a lone &x also becomes §x.
     */
    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx";
    /**
     * Case-insensitive, and group 1 keeps the '#', which the loop below strips with substring(1).
     */
    private static final Pattern HEX = Pattern.compile("&(#[a-f0-9]{6})", Pattern.CASE_INSENSITIVE);

    private Legacy() {
    }

    /** Translates {@code &} codes (including {@code &#rrggbb}) into {@code §} codes. */
    public static String translate(String input) {
        Matcher matcher = HEX.matcher(input);
        StringBuilder hexed = new StringBuilder();
        while (matcher.find()) {
            // Example: "&#FF00aa" becomes "§x§F§F§0§0§a§a"; digit case is kept because color
            // parses the digits case-insensitively.
            StringBuilder replacement = new StringBuilder().append(SECTION).append('x');
            for (char c : matcher.group(1).substring(1).toCharArray()) {
                replacement.append(SECTION).append(c);
            }
            // quoteReplacement keeps appendReplacement from reading any '$' or '\' in the
            // replacement as a group reference.
            matcher.appendReplacement(hexed, Matcher.quoteReplacement(replacement.toString()));
        }
        matcher.appendTail(hexed);

        char[] chars = hexed.toString().toCharArray();
        // Stops one short of the end, so a trailing '&' has no code after it and stays literal;
        // "&&c" leaves the first '&' and converts the second.
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == '&' && CODES.indexOf(chars[i + 1]) != -1) {
                chars[i] = SECTION;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    /** Parses a legacy-colored string into styled components (one child per style segment). */
    public static class_5250 color(String input) {
        // Running translate first means & codes and § codes in the input are parsed alike.
        String text = translate(input);
        class_5250 root = class_2561.method_43473();
        class_2583 style = class_2583.field_24360;
        StringBuilder segment = new StringBuilder();

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A § as the very last character has no code after it and is kept as plain text.
            if (c == SECTION && i + 1 < text.length()) {
                char code = Character.toLowerCase(text.charAt(i + 1));
                // If the six § digit pairs are not all present, 'x' falls through to the
                // method_544 lookup below like any other code.
                if (code == 'x' && isHexRun(text, i + 2)) {
                    flush(root, segment, style);
                    StringBuilder hex = new StringBuilder();
                    for (int j = 0; j < 6; j++) {
                        // Digits sit at every other position after "§x": for a run starting at i=0
                        // they are at 3, 5, 7, 9, 11 and 13.
                        hex.append(text.charAt(i + 3 + j * 2));
                    }
                    // The new style starts from field_24360, so decorations set before a hex color
                    // are dropped.
                    style = class_2583.field_24360.method_27703(
                            class_5251.method_27717(Integer.parseInt(hex.toString(), 16)));
                    // Together with the loop's own i++, this skips all 14 characters of "§x" plus
                    // six § digit pairs.
                    i += 13;
                    continue;
                }
                class_124 formatting = class_124.method_544(code);
                if (formatting != null) {
                    flush(root, segment, style);
                    // field_1070 clears everything; codes whose method_543() is true start a fresh
                    // style, so "§l§c" keeps only the color while "§c§l" keeps both; any other
                    // code is layered onto the current style.
                    if (formatting == class_124.field_1070) {
                        style = class_2583.field_24360;
                    } else if (formatting.method_543()) {
                        style = class_2583.field_24360.method_27706(formatting);
                    } else {
                        style = style.method_27706(formatting);
                    }
                    i++;
                    continue;
                }
            }
            segment.append(c);
        }
        // Emits trailing text; an empty input returns a root with no children.
        flush(root, segment, style);
        return root;
    }

    private static boolean isHexRun(String text, int start) {
        // Six § digit pairs need 12 characters from start, so with start 2 a string of length 14
        // is just long enough.
        if (start + 12 > text.length()) {
            return false;
        }
        for (int j = 0; j < 6; j++) {
            int at = start + j * 2;
            if (text.charAt(at) != SECTION) {
                return false;
            }
            if (Character.digit(text.charAt(at + 1), 16) < 0) {
                return false;
            }
        }
        return true;
    }

    private static void flush(class_5250 root, StringBuilder segment, class_2583 style) {
        // Skips empty segments, so adjacent codes such as "§c§l" add no empty child.
        if (segment.isEmpty()) {
            return;
        }
        root.method_10852(class_2561.method_43470(segment.toString()).method_10862(style));
        // Clears the shared buffer so color can keep appending the next segment to it.
        segment.setLength(0);
    }

    /** Parses a string into a component suitable for item names/lore (italic optionally suppressed). */
    public static class_5250 itemText(String input, boolean suppressItalics) {
        class_5250 text = color(input);
        // The parsed text becomes the only child of an empty parent whose style passes false to
        // method_10978.
        if (suppressItalics) {
            return class_2561.method_43473()
                    .method_10862(class_2583.field_24360.method_10978(false))
                    .method_10852(text);
        }
        return text;
    }

    /** Serializes a component back to {@code §}-code colored text. */
    public static String serialize(class_2561 text) {
        StringBuilder out = new StringBuilder();
        // A one-element array, because the lambda must update this flag between pieces and cannot
        // assign a local.
        boolean[] formatted = {false};
        // The visitor returns Optional.empty() for every piece, so it yields no value and only
        // writes into out.
        text.method_27658((style, string) -> {
            if (string.isEmpty()) {
                return Optional.empty();
            }
            class_5251 color = style.method_10973();
            if (color != null) {
                class_124 named = null;
                for (class_124 f : class_124.values()) {
                    // Takes the first class_124 entry, in values() order, whose method_532 equals
                    // the color's value.
                    if (f.method_543() && f.method_532() != null && f.method_532().intValue() == color.method_27716()) {
                        named = f;
                        break;
                    }
                }
                if (named != null) {
                    out.append(SECTION).append(named.method_36145());
                } else {
                    // %06x zero-pads, so 0x0000ff is written "§x§0§0§0§0§f§f".
                    String hex = String.format("%06x", color.method_27716());
                    out.append(SECTION).append('x');
                    for (char h : hex.toCharArray()) {
                        out.append(SECTION).append(h);
                    }
                }
            } else if (formatted[0]) {
                // without a color code to reset it, the formatting before this segment needs a reset
                out.append(SECTION).append('r');
            }
            // Records the length so the flag below can tell whether any decoration code was
            // appended.
            int decorations = out.length();
            if (style.method_10984()) {
                out.append(SECTION).append('l');
            }
            if (style.method_10966()) {
                out.append(SECTION).append('o');
            }
            if (style.method_10965()) {
                out.append(SECTION).append('n');
            }
            if (style.method_10986()) {
                out.append(SECTION).append('m');
            }
            if (style.method_10987()) {
                out.append(SECTION).append('k');
            }
            // Marks whether this piece wrote a color or decoration; for example, bold "A" then
            // plain "B" gives "§lA§rB".
            formatted[0] = color != null || out.length() > decorations;
            out.append(string);
            return Optional.empty();
        }, class_2583.field_24360);
        return out.toString();
    }

    /** Strips all color codes, returning plain text. */
    public static String strip(String input) {
        // Codes are dropped because color turns them into styles; getString then joins only the
        // text of the parsed children.
        return color(input).getString();
    }
}
