// Stand-in for Minecraft 1.21.1's net.minecraft.class_9331 (ComponentType), written from the mod's calls.
package net.minecraft;

/** The type of an item component whose values are {@code T}; registered in class_7923.field_49658. */
public final class class_9331<T> {

    private final class_2960 id;

    class_9331(class_2960 id) {
        this.id = id;
    }

    /** The id, e.g. {@code minecraft:enchantments}. */
    @Override
    public String toString() {
        return id.toString();
    }
}
