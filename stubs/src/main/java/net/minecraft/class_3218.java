// Stand-in for Minecraft 1.21.1's net.minecraft.class_3218 (ServerWorld), written from the mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

/** A world on the server, with the players in it. */
public class class_3218 extends class_1937 {

    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();

    public class_3218(MinecraftServer server, class_5321<class_1937> registryKey, String biome) {
        super(registryKey, biome);
        this.server = server;
    }

    /** getServer */
    public MinecraftServer method_8503() {
        return server;
    }

    /** getPlayers: the players in this world. */
    public List<class_3222> method_18456() {
        return players;
    }

    void addPlayer(class_3222 player) {
        players.add(player);
    }

    void removePlayer(class_3222 player) {
        players.remove(player);
    }
}
