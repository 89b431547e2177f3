// Stand-in for Minecraft 1.21.1's net.minecraft.class_2568 (HoverEvent), written from the mod's calls.
package net.minecraft;

import java.util.Objects;

/** What hovering over a text part shows. */
public class class_2568 {

    private final class_5247<?> action;
    private final Object contents;

    public <T> class_2568(class_5247<T> action, T contents) {
        this.action = action;
        this.contents = contents;
    }

    /** The contents when this event has the given action, else null. */
    @SuppressWarnings("unchecked")
    public <T> T method_10891(class_5247<T> wanted) {
        return action == wanted ? (T) contents : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2568 other && action == other.action && Objects.equals(contents, other.contents);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, contents);
    }

    @Override
    public String toString() {
        return "HoverEvent{action=" + action + ", value='" + contents + "'}";
    }

    /** A hover action and the type of contents it shows. */
    public static final class class_5247<T> {

        /** SHOW_TEXT. */
        public static final class_5247<class_2561> field_24342 = new class_5247<>("show_text");

        private final String name;

        private class_5247(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "<action " + name + ">";
        }
    }
}
