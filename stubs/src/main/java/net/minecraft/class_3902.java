// Stand-in for Minecraft 1.21.1's net.minecraft.class_3902 (Unit), written from the mod's calls.
package net.minecraft;

/** The single "nothing but present" value. */
public enum class_3902 {
    /** INSTANCE. */
    field_17274;

    @Override
    public String toString() {
        return "{}";
    }
}
