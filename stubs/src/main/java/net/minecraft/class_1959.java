// Stand-in for Minecraft 1.21.1's net.minecraft.class_1959 (Biome), written from the mod's calls.
package net.minecraft;

/** A biome; worlds refer to it through a registry entry that carries its id. */
public final class class_1959 {
}
