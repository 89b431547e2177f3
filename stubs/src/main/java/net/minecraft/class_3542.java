// Stand-in for Minecraft 1.21.1's net.minecraft.class_3542 (StringIdentifiable), written from the mod's calls.
package net.minecraft;

/** Something with a lower-case string name. */
public interface class_3542 {

    /** asString */
    String method_15434();
}
