// Stand-in for Minecraft 1.21.1's net.minecraft.class_7157 (CommandRegistryAccess), written from the mod's calls.
package net.minecraft;

/** The registry view handed to command registration; the mod's commands read nothing from it. */
public class class_7157 {
}
