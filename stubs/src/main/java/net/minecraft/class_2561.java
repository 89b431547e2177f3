// Stand-in for Minecraft 1.21.1's net.minecraft.class_2561 (Text), written from the mod's calls.
package net.minecraft;

import com.mojang.brigadier.Message;

import java.util.List;
import java.util.Optional;

/** A chat text: its own content and style, followed by its siblings; usable as a command message. */
public interface class_2561 extends Message, class_5348 {

    /** The style of this text's own part. */
    class_2583 method_10866();

    /** The texts appended after this one. */
    List<class_2561> method_10855();

    /** A mutable deep copy. */
    class_5250 method_27661();

    /** The plain string of this text and its siblings. */
    @Override
    default String getString() {
        StringBuilder out = new StringBuilder();
        method_27658((style, part) -> {
            out.append(part);
            return Optional.empty();
        }, class_2583.field_24360);
        return out.toString();
    }

    static class_5250 method_43470(String string) {
        return new class_5250(class_5250.Kind.LITERAL, string, new Object[0]);
    }

    static class_5250 method_43473() {
        return method_43470("");
    }

    static class_5250 method_43472(String key) {
        return new class_5250(class_5250.Kind.KEYBIND, key, new Object[0]);
    }

    /** A translatable text; without a language file the key itself is the format, with %s/%n$s args. */
    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(class_5250.Kind.TRANSLATABLE, key, args.clone());
    }
}
