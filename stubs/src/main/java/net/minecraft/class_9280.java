// Stand-in for Minecraft 1.21.1's net.minecraft.class_9280 (CustomModelDataComponent), written from the mod's calls.
package net.minecraft;

/** The custom model data number a resource pack can refer to. */
public record class_9280(int comp_2382) {
}
