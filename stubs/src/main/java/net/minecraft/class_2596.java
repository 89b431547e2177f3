// Stand-in for Minecraft 1.21.1's net.minecraft.class_2596 (Packet), written from the mod's calls.
package net.minecraft;

/** A message between the server and a client. */
public interface class_2596 {
}
