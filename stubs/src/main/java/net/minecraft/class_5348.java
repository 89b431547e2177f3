// Stand-in for Minecraft 1.21.1's net.minecraft.class_5348 (StringVisitable), written from the mod's calls.
package net.minecraft;

import java.util.Optional;

/** Something made of styled string parts that a visitor can walk through. */
public interface class_5348 {

    /** Visits each part with its style merged over {@code style}; stops at the first non-empty result. */
    <T> Optional<T> method_27658(class_5246<T> visitor, class_2583 style);

    /** Receives one styled part of a text. */
    @FunctionalInterface
    interface class_5246<T> {
        Optional<T> accept(class_2583 style, String asString);
    }
}
