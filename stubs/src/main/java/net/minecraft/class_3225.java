// Stand-in for Minecraft 1.21.1's net.minecraft.class_3225 (ServerPlayerInteractionManager), written from the mod's calls.
package net.minecraft;

/** Holds a player's game mode. */
public class class_3225 {

    private final class_1934 gameMode = class_1934.field_9215;

    /** getGameMode */
    public class_1934 method_14257() {
        return gameMode;
    }
}
