// Stand-in for Minecraft 1.21.1's net.minecraft.class_8054 (ArmorTrimMaterial), written from the mod's calls.
package net.minecraft;

/** The value of an armor trim material; the dynamic registry (class_5455.BUILTIN) gives it its id. */
public final class class_8054 {

    class_8054() {
    }
}
