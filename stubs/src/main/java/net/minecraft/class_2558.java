// Stand-in for Minecraft 1.21.1's net.minecraft.class_2558 (ClickEvent), written from the mod's calls.
package net.minecraft;

import java.util.Objects;

/** What clicking a text part does. */
public class class_2558 {

    private final class_2559 action;
    private final String value;

    public class_2558(class_2559 action, String value) {
        this.action = action;
        this.value = value;
    }

    public class_2559 method_10845() {
        return action;
    }

    public String method_10844() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2558 other && action == other.action && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, value);
    }

    @Override
    public String toString() {
        return "ClickEvent{action=" + action + ", value='" + value + "'}";
    }

    /** The click actions, by their JSON names. */
    public enum class_2559 {
        /** OPEN_URL. */
        field_11749("open_url"),
        /** RUN_COMMAND. */
        field_11750("run_command"),
        /** SUGGEST_COMMAND. */
        field_11745("suggest_command"),
        /** CHANGE_PAGE. */
        field_11748("change_page"),
        /** COPY_TO_CLIPBOARD. */
        field_21462("copy_to_clipboard");

        private final String name;

        class_2559(String name) {
            this.name = name;
        }

        /** The action with this JSON name, or null. */
        static class_2559 byName(String name) {
            for (class_2559 action : values()) {
                if (action.name.equals(name)) {
                    return action;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
