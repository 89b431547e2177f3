// Stand-in for Minecraft 1.21.1's net.minecraft.class_1799 (ItemStack), written from the mod's calls.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** A number of one item, with the components set on it. */
public final class class_1799 {

    public static final class_1799 field_8037 = new class_1799((class_1792) null, 0);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_6880<class_1792> item, int count) {
        this(item.comp_349(), count);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    /** The item, air when empty. */
    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public class_6880<class_1792> method_41409() {
        return method_7909().registryEntry;
    }

    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    public boolean method_31573(class_6862<class_1792> tag) {
        class_6880<class_1792> entry = method_41409();
        return entry != null && entry.method_40220(tag);
    }

    /** Air, or no items left. */
    public boolean method_7960() {
        return item == null || item == class_1802.field_8162 || count <= 0;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int newCount) {
        this.count = newCount;
    }

    public int method_7914() {
        return method_7909().maxCount;
    }

    public int method_7936() {
        return method_7909().maxDamage;
    }

    public boolean method_7963() {
        return method_7936() > 0 && !method_57826(class_9334.field_49630);
    }

    public int method_7919() {
        return Math.max(0, Math.min(method_57825(class_9334.DAMAGE, 0), method_7936()));
    }

    /** Sets the damage, kept within 0..max damage; 0 is the default and leaves no component. */
    public void method_7974(int damage) {
        int clamped = Math.max(0, Math.min(damage, method_7936()));
        method_57379(class_9334.DAMAGE, clamped == 0 ? null : clamped);
    }

    public class_1799 method_7972() {
        if (method_7960()) {
            return field_8037;
        }
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    // --- components ---------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T method_57825(class_9331<? extends T> type, T fallback) {
        T value = method_57824(type);
        return value != null ? value : fallback;
    }

    public boolean method_57826(class_9331<?> type) {
        return components.containsKey(type);
    }

    /** Sets a component (null removes it) and returns the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** Removes a component and returns its value. */
    @SuppressWarnings("unchecked")
    public <T> T method_57381(class_9331<? extends T> type) {
        return (T) components.remove(type);
    }

    /** Applies set (present) and removed (empty) components. */
    public void method_59692(class_9326 changes) {
        for (Map.Entry<class_9331<?>, Optional<?>> change : changes.method_57846()) {
            if (change.getValue().isPresent()) {
                components.put(change.getKey(), change.getValue().get());
            } else {
                components.remove(change.getKey());
            }
        }
    }

    /** The components set on this stack, in the order they were set. */
    public class_9326 method_57380() {
        Map<class_9331<?>, Optional<?>> changes = new LinkedHashMap<>();
        components.forEach((type, value) -> changes.put(type, Optional.of(value)));
        return new class_9326(changes);
    }

    /** E.g. {@code minecraft:stone x3}. */
    @Override
    public String toString() {
        return method_7909() + " x" + method_7947();
    }
}
