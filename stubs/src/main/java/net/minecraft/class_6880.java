// Stand-in for Minecraft 1.21.1's net.minecraft.class_6880 (RegistryEntry), written from the mod's calls.
package net.minecraft;

import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/** A value as held by a registry (a reference with a key) or directly (no key). */
public interface class_6880<T> {

    /** The value. */
    T comp_349();

    /** The key, for registered entries. */
    Optional<class_5321<T>> method_40230();

    /** Whether the entry is in the tag. */
    boolean method_40220(class_6862<T> tag);

    /** An entry that only holds a value, outside any registry. */
    static <T> class_6880<T> method_40223(T value) {
        return new class_6881<>(value);
    }

    /** A value held directly. */
    record class_6881<T>(T comp_349) implements class_6880<T> {

        @Override
        public Optional<class_5321<T>> method_40230() {
            return Optional.empty();
        }

        @Override
        public boolean method_40220(class_6862<T> tag) {
            return false;
        }

        @Override
        public String toString() {
            return "Direct{" + comp_349 + "}";
        }
    }

    /** A registered value with its key and tags. */
    final class class_6883<T> implements class_6880<T> {

        private final class_5321<T> key;
        private final T value;
        final Set<class_6862<T>> tags = new HashSet<>();

        public class_6883(class_5321<T> key, T value) {
            this.key = Objects.requireNonNull(key);
            this.value = value;
        }

        @Override
        public T comp_349() {
            return value;
        }

        public class_5321<T> method_40237() {
            return key;
        }

        @Override
        public Optional<class_5321<T>> method_40230() {
            return Optional.of(key);
        }

        @Override
        public boolean method_40220(class_6862<T> tag) {
            return tags.contains(tag);
        }

        /** The entry's id, e.g. {@code minecraft:sharpness}. */
        @Override
        public String toString() {
            return key.method_29177().toString();
        }
    }
}
