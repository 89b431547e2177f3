// Stand-in for Minecraft 1.21.1's net.minecraft.class_9283 (FireworkExplosionComponent), written from the mod's calls.
package net.minecraft;

import it.unimi.dsi.fastutil.ints.IntList;

/** A firework star's explosion: shape, colors, fade colors, trail and twinkle. */
public record class_9283(class_1782 shape, IntList colors, IntList fadeColors, boolean hasTrail, boolean hasTwinkle) {

    /** The explosion shapes. */
    public enum class_1782 {
        /** SMALL_BALL. */
        field_7976,
        LARGE_BALL, STAR, CREEPER, BURST;

        @Override
        public String toString() {
            return this == field_7976 ? "small_ball" : name().toLowerCase(java.util.Locale.ROOT);
        }
    }
}
