// Stand-in for Minecraft 1.21.1's net.minecraft.class_3414 (SoundEvent), written from the mod's calls.
package net.minecraft;

/** A sound, known by its id. */
public class class_3414 {

    private final class_2960 id;

    private class_3414(class_2960 id) {
        this.id = id;
    }

    public static class_3414 method_47908(class_2960 id) {
        return new class_3414(id);
    }

    public class_2960 method_14833() {
        return id;
    }

    @Override
    public String toString() {
        return "SoundEvent[" + id + "]";
    }
}
