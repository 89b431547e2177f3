// Stand-in for Minecraft 1.21.1's net.minecraft.class_2658 (CustomPayloadS2CPacket), written from the mod's calls.
package net.minecraft;

/** Carries a custom payload to a client. */
public record class_2658(class_8710 comp_1646) implements class_2596 {
}
