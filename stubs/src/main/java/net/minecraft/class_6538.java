// Stand-in for Minecraft 1.21.1's net.minecraft.class_6538 (BlockPredicatesChecker), written from the mod's calls.
package net.minecraft;

import java.util.List;
import java.util.Objects;

/** The blocks an item can break or be placed on (predicates not modelled here) and their tooltip flag. */
public class class_6538 {

    private final List<?> predicates;
    private final boolean showInTooltip;

    public class_6538(List<?> predicates, boolean showInTooltip) {
        this.predicates = List.copyOf(predicates);
        this.showInTooltip = showInTooltip;
    }

    public boolean method_57324() {
        return showInTooltip;
    }

    public class_6538 method_58402(boolean show) {
        return new class_6538(predicates, show);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_6538 other && predicates.equals(other.predicates) && showInTooltip == other.showInTooltip;
    }

    @Override
    public int hashCode() {
        return Objects.hash(predicates, showInTooltip);
    }

    @Override
    public String toString() {
        return "BlockPredicatesChecker{predicates=" + predicates + ", showInTooltip=" + showInTooltip + "}";
    }
}
