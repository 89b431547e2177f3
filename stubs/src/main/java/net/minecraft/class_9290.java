// Stand-in for Minecraft 1.21.1's net.minecraft.class_9290 (LoreComponent), written from the mod's calls.
package net.minecraft;

import java.util.List;

/** The lore lines under an item's name. */
public record class_9290(List<class_2561> comp_2400) {

    public class_9290 {
        comp_2400 = List.copyOf(comp_2400);
    }
}
