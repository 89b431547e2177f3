// Stand-in for Minecraft 1.21.1's net.minecraft.class_1270 (ScreenHandlerFactory), written from the mod's calls.
package net.minecraft;

/** Creates the server side of a screen for a player. */
@FunctionalInterface
public interface class_1270 {

    class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player);
}
