// Stand-in for Minecraft 1.21.1's net.minecraft.class_1293 (StatusEffectInstance), written from the mod's calls.
package net.minecraft;

import java.util.Objects;

/** An effect with a duration (ticks) and an amplifier. */
public class class_1293 {

    private final class_6880<class_1291> type;
    private final int duration;
    private final int amplifier;

    public class_1293(class_6880<class_1291> type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    @Override
    public boolean equals(Object o) {
        // The game also compares ambient, particle and icon flags.
        return o instanceof class_1293 other && type.equals(other.type) && duration == other.duration
                && amplifier == other.amplifier;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, duration, amplifier);
    }

    @Override
    public String toString() {
        return type + (amplifier > 0 ? " x " + (amplifier + 1) : "") + ", Duration: " + duration;
    }
}
