// Stand-in for Minecraft 1.21.1's net.minecraft.class_1887 (Enchantment), written from the mod's calls.
package net.minecraft;

/** The value of an enchantment; the dynamic registry (class_5455.BUILTIN) gives it its id. */
public final class class_1887 {

    class_1887() {
    }
}
