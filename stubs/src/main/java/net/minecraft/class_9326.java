// Stand-in for Minecraft 1.21.1's net.minecraft.class_9326 (ComponentChanges), written from the mod's calls.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/** Component values set (present) or removed (empty) on a stack, in the order they were made. */
public final class class_9326 {

    public static final class_9326 field_49588 = new class_9326(Map.of());

    private final Map<class_9331<?>, Optional<?>> changes;

    class_9326(Map<class_9331<?>, Optional<?>> changes) {
        this.changes = Collections.unmodifiableMap(new LinkedHashMap<>(changes));
    }

    public Set<Map.Entry<class_9331<?>, Optional<?>>> method_57846() {
        return changes.entrySet();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9326 other && changes.equals(other.changes);
    }

    @Override
    public int hashCode() {
        return changes.hashCode();
    }

    /** E.g. {@code {minecraft:damage=>5, !minecraft:lore}}. */
    @Override
    public String toString() {
        return changes.entrySet().stream()
                .map(e -> e.getValue().map(v -> e.getKey() + "=>" + v).orElse("!" + e.getKey()))
                .collect(Collectors.joining(", ", "{", "}"));
    }
}
