// Stand-in for Minecraft 1.21.1's net.minecraft.class_2767 (PlaySoundS2CPacket), written from the mod's calls.
package net.minecraft;

/** Tells a client to play a sound at a position. */
public class class_2767 implements class_2596 {

    private final class_6880<class_3414> sound;
    private final class_3419 category;
    private final double x;
    private final double y;
    private final double z;
    private final float volume;
    private final float pitch;
    private final long seed;

    public class_2767(class_6880<class_3414> sound, class_3419 category, double x, double y, double z,
            float volume, float pitch, long seed) {
        this.sound = sound;
        this.category = category;
        this.x = x;
        this.y = y;
        this.z = z;
        this.volume = volume;
        this.pitch = pitch;
        this.seed = seed;
    }

    /** getSound */
    public class_6880<class_3414> method_11894() {
        return sound;
    }

    /** getCategory */
    public class_3419 method_11888() {
        return category;
    }

    /** getVolume */
    public float method_11891() {
        return volume;
    }

    /** getPitch */
    public float method_11892() {
        return pitch;
    }
}
