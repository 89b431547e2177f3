// Stand-in for Minecraft 1.21.1's net.minecraft.class_9304 (ItemEnchantmentsComponent), written from the mod's calls.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/** Enchantment levels (in the order they were added) and whether the tooltip shows them. */
public class class_9304 {

    public static final class_9304 field_49385 = new class_9304(Map.of(), true);

    private final Map<class_6880<class_1887>, Integer> levels;
    private final boolean showInTooltip;

    private class_9304(Map<class_6880<class_1887>, Integer> levels, boolean showInTooltip) {
        this.levels = Collections.unmodifiableMap(new LinkedHashMap<>(levels));
        this.showInTooltip = showInTooltip;
    }

    public class_9304 method_58449(boolean show) {
        return new class_9304(levels, show);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9304 other && levels.equals(other.levels) && showInTooltip == other.showInTooltip;
    }

    @Override
    public int hashCode() {
        return Objects.hash(levels, showInTooltip);
    }

    /** E.g. {@code {minecraft:sharpness=3}}, marked when hidden from the tooltip. */
    @Override
    public String toString() {
        return levels + (showInTooltip ? "" : " (hidden)");
    }

    /** Collects enchantment levels, starting from an existing component. */
    public static class class_9305 {

        private final Map<class_6880<class_1887>, Integer> levels;
        private final boolean showInTooltip;

        public class_9305(class_9304 from) {
            this.levels = new LinkedHashMap<>(from.levels);
            this.showInTooltip = from.showInTooltip;
        }

        /** Sets a level (at most 255); 0 or less removes the enchantment. */
        public void method_57547(class_6880<class_1887> enchantment, int level) {
            if (level <= 0) {
                levels.remove(enchantment);
            } else {
                levels.put(enchantment, Math.min(level, 255));
            }
        }

        public class_9304 method_57549() {
            return new class_9304(levels, showInTooltip);
        }
    }
}
