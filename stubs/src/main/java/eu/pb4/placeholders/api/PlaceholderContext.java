// Stand-in for Text Placeholder API's eu.pb4.placeholders.api.PlaceholderContext, written from the mod's calls.
package eu.pb4.placeholders.api;

import net.minecraft.class_3222;

/** Whom placeholders are parsed for. */
public record PlaceholderContext(class_3222 player) {
    public static PlaceholderContext of(class_3222 player) {
        // Keeps only the player, while the library's context also records the server, world and
        // source.
        return new PlaceholderContext(player);
    }
}
