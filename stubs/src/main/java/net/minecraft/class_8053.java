// Stand-in for Minecraft 1.21.1's net.minecraft.class_8053 (ArmorTrim), written from the mod's calls.
package net.minecraft;

import java.util.Objects;

/** An armor trim: material, pattern, and whether the tooltip shows it. */
public class class_8053 {

    private final class_6880<class_8054> material;
    private final class_6880<class_8056> pattern;
    private final boolean showInTooltip;

    public class_8053(class_6880<class_8054> material, class_6880<class_8056> pattern) {
        this(material, pattern, true);
    }

    public class_8053(class_6880<class_8054> material, class_6880<class_8056> pattern, boolean showInTooltip) {
        this.material = material;
        this.pattern = pattern;
        this.showInTooltip = showInTooltip;
    }

    public class_8053 method_58421(boolean show) {
        return new class_8053(material, pattern, show);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_8053 other && material.equals(other.material) && pattern.equals(other.pattern)
                && showInTooltip == other.showInTooltip;
    }

    @Override
    public int hashCode() {
        return Objects.hash(material, pattern, showInTooltip);
    }

    @Override
    public String toString() {
        return "ArmorTrim{material=" + material + ", pattern=" + pattern + ", showInTooltip=" + showInTooltip + "}";
    }
}
