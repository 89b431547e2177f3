// Stand-in for Minecraft 1.21.1's net.minecraft.class_9141 (PacketDecoder), written from the mod's calls.
package net.minecraft;

/** Reads a value from a buffer. */
@FunctionalInterface
public interface class_9141<I, T> {

    T decode(I buf);
}
