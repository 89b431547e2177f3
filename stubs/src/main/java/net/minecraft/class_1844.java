// Stand-in for Minecraft 1.21.1's net.minecraft.class_1844 (PotionContentsComponent), written from the mod's calls.
package net.minecraft;

import java.util.List;
import java.util.Optional;

/** A potion item's contents: base potion, custom color and extra effects. */
public record class_1844(Optional<class_6880<class_1842>> comp_2378, Optional<Integer> comp_2379,
                         List<class_1293> comp_2380) {

    public static final class_1844 field_49274 = new class_1844(Optional.empty(), Optional.empty(), List.of());

    public class_1844 {
        comp_2380 = List.copyOf(comp_2380);
    }

    public class_1844(class_6880<class_1842> potion) {
        this(Optional.of(potion), Optional.empty(), List.of());
    }

    /** A stack of {@code item} holding {@code potion}. */
    public static class_1799 method_57400(class_1792 item, class_6880<class_1842> potion) {
        class_1799 stack = new class_1799(item);
        stack.method_57379(class_9334.field_49651, new class_1844(potion));
        return stack;
    }
}
