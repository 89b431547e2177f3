// Stand-in for Minecraft 1.21.1's net.minecraft.class_3419 (SoundCategory), written from the mod's calls.
package net.minecraft;

/** The volume slider a sound plays under. */
public enum class_3419 {
    /** MASTER */
    field_15250("master");

    private final String name;

    class_3419(String name) {
        this.name = name;
    }

    /** getName */
    public String method_14840() {
        return name;
    }
}
