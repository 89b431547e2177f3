// Stand-in for Minecraft 1.21.1's net.minecraft.class_7922 (DefaultedRegistry), written from the mod's calls.
package net.minecraft;

/** A registry that answers unknown ids with its default entry. */
public class class_7922<T> extends class_2378<T> {

    private final class_2960 defaultId;

    public class_7922(class_5321<? extends class_2378<T>> key, class_2960 defaultId) {
        super(key);
        this.defaultId = defaultId;
    }

    /** The value with this id, or the default value. */
    @Override
    public T method_10223(class_2960 id) {
        T value = super.method_10223(id);
        return value != null ? value : super.method_10223(defaultId);
    }

    /** The id of a value, or the default id. */
    @Override
    public class_2960 method_10221(T value) {
        class_2960 id = super.method_10221(value);
        return id != null ? id : defaultId;
    }

    @Override
    public java.util.Optional<T> method_17966(class_2960 id) {
        return java.util.Optional.ofNullable(super.method_10223(id));
    }
}
