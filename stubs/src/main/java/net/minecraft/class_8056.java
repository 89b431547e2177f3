// Stand-in for Minecraft 1.21.1's net.minecraft.class_8056 (ArmorTrimPattern), written from the mod's calls.
package net.minecraft;

/** The value of an armor trim pattern; the dynamic registry (class_5455.BUILTIN) gives it its id. */
public final class class_8056 {

    class_8056() {
    }
}
