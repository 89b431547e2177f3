// Stand-in for Minecraft 1.21.1's net.minecraft.class_6862 (TagKey), written from the mod's calls.
package net.minecraft;

/** The name of a tag within a registry. */
public record class_6862<T>(class_5321<? extends class_2378<T>> registry, class_2960 id) {

    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        return new class_6862<>(registry, id);
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.method_29177() + " / " + id + "]";
    }
}
