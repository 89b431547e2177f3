// Stand-in for Minecraft 1.21.1's net.minecraft.class_9282 (DyedColorComponent), written from the mod's calls.
package net.minecraft;

/** The dye color of leather armor and the like. */
public record class_9282(int rgb, boolean comp_2385) {

    public class_9282 method_58422(boolean showInTooltip) {
        return new class_9282(rgb, showInTooltip);
    }
}
