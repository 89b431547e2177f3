// Stand-in for Minecraft 1.21.1's net.minecraft.class_9300 (UnbreakableComponent), written from the mod's calls.
package net.minecraft;

/** Marks an item unbreakable; says whether the tooltip shows it. */
public record class_9300(boolean comp_2417) {

    public class_9300 method_58435(boolean showInTooltip) {
        return new class_9300(showInTooltip);
    }
}
