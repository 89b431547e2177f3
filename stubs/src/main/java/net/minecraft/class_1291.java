// Stand-in for Minecraft 1.21.1's net.minecraft.class_1291 (StatusEffect), written from the mod's calls.
package net.minecraft;

/** A status effect type; the registry (class_7923.field_41174) gives it its id. */
public class class_1291 {

    class_1291() {
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41174.method_10221(this);
        return id == null ? "unregistered effect" : id.toString();
    }
}
