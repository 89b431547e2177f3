// Stand-in for Minecraft 1.21.1's net.minecraft.class_9275 (BlockStateComponent), written from the mod's calls.
package net.minecraft;

import java.util.Map;

/** Block state properties an item places its block with, e.g. {@code level=7} for light. */
public record class_9275(Map<String, String> properties) {
}
