// Stand-in for Minecraft 1.21.1's net.minecraft.class_2583 (Style), written from the mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** The immutable look of a text part; null properties are unset and come from the parent. */
public final class class_2583 {

    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null, null, null, null, null);

    private final class_5251 color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;
    private final class_2558 clickEvent;
    private final class_2568 hoverEvent;
    private final String insertion;
    private final class_2960 font;

    private class_2583(class_5251 color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
                       Boolean obfuscated, class_2558 clickEvent, class_2568 hoverEvent, String insertion, class_2960 font) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
        this.insertion = insertion;
        this.font = font;
    }

    public class_5251 method_10973() { return color; }
    public boolean method_10984() { return bold == Boolean.TRUE; }
    public boolean method_10966() { return italic == Boolean.TRUE; }
    public boolean method_10965() { return underlined == Boolean.TRUE; }
    public boolean method_10986() { return strikethrough == Boolean.TRUE; }
    public boolean method_10987() { return obfuscated == Boolean.TRUE; }

    public boolean method_10967() {
        return this.equals(field_24360);
    }

    /**
     * Each with-method here builds a new instance, even when all ten properties end up null,
     * whereas Minecraft's Style hands back the shared empty style in that case; so in this stub an
     * all-null result equals field_24360 but is not the same object, and the identity checks in
     * method_27702 do not catch it.
     */
    public class_2583 method_27703(class_5251 c) {
        return new class_2583(c, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    public class_2583 method_10977(class_124 formatting) {
        return method_27703(formatting == null ? null : class_5251.method_27718(formatting));
    }

    public class_2583 method_10982(Boolean b) {
        return new class_2583(color, b, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    public class_2583 method_10978(Boolean i) {
        return new class_2583(color, bold, i, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    public class_2583 method_30938(Boolean u) {
        return new class_2583(color, bold, italic, u, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    public class_2583 method_36140(Boolean s) {
        return new class_2583(color, bold, italic, underlined, s, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    public class_2583 method_36141(Boolean o) {
        return new class_2583(color, bold, italic, underlined, strikethrough, o, clickEvent, hoverEvent, insertion, font);
    }

    public class_2583 method_10958(class_2558 click) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, click, hoverEvent, insertion, font);
    }

    public class_2583 method_10949(class_2568 hover) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hover, insertion, font);
    }

    public class_2583 method_10975(String insert) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insert, font);
    }

    public class_2583 method_27704(class_2960 f) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, f);
    }

    /** Applies a formatting code: a color sets the color, a modifier turns its property on, reset clears all. */
    public class_2583 method_27706(class_124 formatting) {
        return switch (formatting) {
            case field_1070 -> field_24360;
            case BOLD -> method_10982(true);
            case ITALIC -> method_10978(true);
            case UNDERLINE -> method_30938(true);
            case STRIKETHROUGH -> method_36140(true);
            case OBFUSCATED -> method_36141(true);
            default -> method_10977(formatting);
        };
    }

    /** This style with every unset property taken from {@code parent}. */
    public class_2583 method_27702(class_2583 parent) {
        if (this == field_24360) {
            return parent;
        }
        if (parent == field_24360) {
            return this;
        }
        return new class_2583(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated,
                clickEvent != null ? clickEvent : parent.clickEvent, hoverEvent != null ? hoverEvent : parent.hoverEvent,
                insertion != null ? insertion : parent.insertion, font != null ? font : parent.font);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2583 s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold)
                && Objects.equals(italic, s.italic) && Objects.equals(underlined, s.underlined)
                && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated)
                && Objects.equals(clickEvent, s.clickEvent) && Objects.equals(hoverEvent, s.hoverEvent)
                && Objects.equals(insertion, s.insertion) && Objects.equals(font, s.font);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    @Override
    public String toString() {
        List<String> parts = new ArrayList<>();
        if (color != null) parts.add("color=" + color);
        if (bold != null) parts.add("bold=" + bold);
        if (italic != null) parts.add("italic=" + italic);
        if (underlined != null) parts.add("underlined=" + underlined);
        if (strikethrough != null) parts.add("strikethrough=" + strikethrough);
        if (obfuscated != null) parts.add("obfuscated=" + obfuscated);
        if (clickEvent != null) parts.add("clickEvent=" + clickEvent);
        if (hoverEvent != null) parts.add("hoverEvent=" + hoverEvent);
        if (insertion != null) parts.add("insertion=" + insertion);
        if (font != null) parts.add("font=" + font);
        return "{" + String.join(", ", parts) + "}";
    }
}
