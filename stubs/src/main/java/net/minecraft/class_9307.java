// Stand-in for Minecraft 1.21.1's net.minecraft.class_9307 (BannerPatternsComponent), written from the mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** The pattern layers on a banner or shield, bottom first. */
public record class_9307(List<class_9308> layers) {

    public static final class_9307 field_49404 = new class_9307(List.of());

    public class_9307 {
        layers = List.copyOf(layers);
    }

    /** One layer: a pattern in a dye color. */
    public record class_9308(class_6880<class_2582> pattern, class_1767 color) {
    }

    /** Collects layers in order. */
    public static class class_3750 {

        private final List<class_9308> layers = new ArrayList<>();

        public class_3750 method_16376(class_6880<class_2582> pattern, class_1767 color) {
            layers.add(new class_9308(pattern, color));
            return this;
        }

        public class_9307 method_57573() {
            return new class_9307(layers);
        }
    }
}
