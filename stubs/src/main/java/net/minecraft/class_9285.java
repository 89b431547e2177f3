// Stand-in for Minecraft 1.21.1's net.minecraft.class_9285 (AttributeModifiersComponent), written from the mod's calls.
package net.minecraft;

import java.util.List;

/** Attribute modifiers of an item (this stand-in models none) and whether the tooltip shows them. */
public record class_9285(List<?> modifiers, boolean comp_2394) {

    public static final class_9285 field_49326 = new class_9285(List.of(), true);

    public class_9285 method_58423(boolean showInTooltip) {
        return new class_9285(modifiers, showInTooltip);
    }
}
