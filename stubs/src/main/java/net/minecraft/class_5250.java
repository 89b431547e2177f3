// Stand-in for Minecraft 1.21.1's net.minecraft.class_5250 (MutableText), written from the mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A text whose style and siblings can be changed. */
public final class class_5250 implements class_2561 {

    enum Kind { LITERAL, TRANSLATABLE, KEYBIND }

    /**
     * Only %s and %% count as placeholders here, so any other conversion stays in the output as
     * plain text; Minecraft instead shows the whole format unformatted.
     */
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    private final Kind kind;
    private final String value;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(Kind kind, String value, Object[] args) {
        this.kind = kind;
        this.value = value;
        this.args = args;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_5250 method_10862(class_2583 newStyle) {
        this.style = newStyle;
        return this;
    }

    @Override
    public class_2583 method_10866() {
        return style;
    }

    @Override
    public List<class_2561> method_10855() {
        return siblings;
    }

    @Override
    public class_5250 method_27661() {
        Object[] copiedArgs = Arrays.stream(args).map(a -> a instanceof class_2561 t ? t.method_27661() : a).toArray();
        class_5250 copy = new class_5250(kind, value, copiedArgs).method_10862(style);
        siblings.forEach(s -> copy.method_10852(s.method_27661()));
        return copy;
    }

    @Override
    public <T> Optional<T> method_27658(class_5246<T> visitor, class_2583 parent) {
        class_2583 merged = style.method_27702(parent);
        Optional<T> result = kind == Kind.TRANSLATABLE ? visitTranslation(visitor, merged) : visitor.accept(merged, value);
        for (int i = 0; result.isEmpty() && i < siblings.size(); i++) {
            result = siblings.get(i).method_27658(visitor, merged);
        }
        return result;
    }

    /** Walks the key as a format: plain parts in this style, text arguments in theirs. */
    private <T> Optional<T> visitTranslation(class_5246<T> visitor, class_2583 merged) {
        // The key itself is the format here, unlike Minecraft, which formats the key's translation
        // in the loaded language and uses the key only when no translation exists.
        Matcher matcher = ARG.matcher(value);
        int at = 0;
        int next = 0;
        while (matcher.find()) {
            Optional<T> result = visitor.accept(merged, value.substring(at, matcher.start()));
            if (result.isPresent()) {
                return result;
            }
            at = matcher.end();
            if (matcher.group(2).equals("%")) {
                result = visitor.accept(merged, "%");
            } else {
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                // An index past the arguments gives empty text here; Minecraft shows the whole
                // format unformatted instead.
                Object arg = index >= 0 && index < args.length ? args[index] : "";
                result = arg instanceof class_2561 text ? text.method_27658(visitor, merged)
                        : visitor.accept(merged, String.valueOf(arg));
            }
            if (result.isPresent()) {
                return result;
            }
        }
        return visitor.accept(merged, value.substring(at));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 other && kind == other.kind && value.equals(other.value)
                && Arrays.equals(args, other.args) && style.equals(other.style) && siblings.equals(other.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind, value, Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(switch (kind) {
            case LITERAL -> "literal{" + value + "}";
            case KEYBIND -> "keybind{" + value + "}";
            case TRANSLATABLE -> "translation{key='" + value + "', args=" + Arrays.toString(args) + "}";
        });
        if (!style.method_10967()) {
            out.append("[style=").append(style).append(']');
        }
        if (!siblings.isEmpty()) {
            out.append("[siblings=").append(siblings).append(']');
        }
        return out.toString();
    }
}
