// Stand-in for Minecraft 1.21.1's net.minecraft.class_2582 (BannerPattern), written from the mod's calls.
package net.minecraft;

/** The value of a banner pattern; the dynamic registry (class_5455.BUILTIN) gives it its id. */
public final class class_2582 {

    class_2582() {
    }
}
