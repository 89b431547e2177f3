// Stand-in for Minecraft 1.21.1's net.minecraft.class_3908 (NamedScreenHandlerFactory), written from the mod's calls.
package net.minecraft;

/** A screen handler factory with the title the screen shows. */
public interface class_3908 extends class_1270 {

    /** getDisplayName */
    class_2561 method_5476();
}
