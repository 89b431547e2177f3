// Stand-in for Minecraft 1.21.1's net.minecraft.class_1842 (Potion), written from the mod's calls.
package net.minecraft;

/** A potion type; the registry (class_7923.field_41179) gives it its id. */
public class class_1842 {

    class_1842() {
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41179.method_10221(this);
        return id == null ? "unregistered potion" : id.toString();
    }
}
