// Stand-in for Minecraft 1.21.1's net.minecraft.class_9142 (PacketEncoder), written from the mod's calls.
package net.minecraft;

/** Writes a value to a buffer. */
@FunctionalInterface
public interface class_9142<O, T> {

    void encode(O buf, T value);
}
