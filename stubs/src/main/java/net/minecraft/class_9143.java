// Stand-in for Minecraft 1.21.1's net.minecraft.class_9143 (ValueFirstEncoder), written from the mod's calls.
package net.minecraft;

/** Writes a value to a buffer, taking the value first. */
@FunctionalInterface
public interface class_9143<O, T> {

    void encode(T value, O buf);
}
