// Stand-in for Minecraft 1.21.1's net.minecraft.class_3324 (PlayerManager), written from the mod's calls.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

/** The connected players and the operators; sends messages to everyone. */
public class class_3324 {

    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();
    private final Set<UUID> operators = new HashSet<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    /**
     * A player named {@code name} connects (offline mode: the id comes from the name). It spawns
     * in the overworld at 0 64 0, everyone is told it joined, and it gets the command tree.
     */
    public class_3222 connect(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3218 world = server.method_3847(class_1937.field_25179);
        class_3222 player = new class_3222(server, world, new GameProfile(id, name));
        player.field_13987 = new class_3244(player);
        player.method_5814(0.0, 64.0, 0.0);
        players.add(player);
        world.addPlayer(player);
        method_43514(class_2561.method_43470(name + " joined the game"), false);
        server.method_3734().method_9241(player);
        return player;
    }

    /**
     * The player's connection ends: DISCONNECT fires, the others are told it left, its open screen
     * closes and it leaves the world.
     */
    public void disconnect(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
        player.method_14231();
        method_43514(class_2561.method_43470(player.method_7334().getName() + " left the game"), false);
        method_14611(player);
    }

    /** remove: takes the player out of the game, closing its open screen. */
    public void method_14611(class_3222 player) {
        if (player.field_7512 != player.field_7498) {
            player.method_14247();
        }
        ((class_3218) player.method_5770()).removePlayer(player);
        players.remove(player);
    }

    /** disconnectAllPlayers */
    public void method_14597() {
        for (class_3222 player : new ArrayList<>(players)) {
            disconnect(player);
        }
    }

    /** getPlayerList */
    public List<class_3222> method_14571() {
        return players;
    }

    /** getPlayerNames */
    public String[] method_14580() {
        return players.stream().map(p -> p.method_7334().getName()).toArray(String[]::new);
    }

    /** getPlayer: by name, ignoring case; null when not online. */
    public class_3222 method_14566(String name) {
        for (class_3222 player : players) {
            if (player.method_7334().getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /** getPlayer: by id; null when not online. */
    public class_3222 method_14602(UUID id) {
        for (class_3222 player : players) {
            if (player.method_5667().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** addToOperators */
    public void method_14582(GameProfile profile) {
        operators.add(profile.getId());
    }

    /** removeFromOperators */
    public void method_14604(GameProfile profile) {
        operators.remove(profile.getId());
    }

    /** isOperator */
    public boolean method_14569(GameProfile profile) {
        return operators.contains(profile.getId());
    }

    /** broadcast: a system message (or action bar text) to every player, logged on the console. */
    public void method_43514(class_2561 message, boolean overlay) {
        server.print("[console] " + message.getString());
        for (class_3222 player : players) {
            player.method_7353(message, overlay);
        }
    }

    /** broadcast: a chat message from a player to every player, decorated as the message type says. */
    public void method_43673(class_7471 message, class_3222 sender, class_2556.class_7602 params) {
        class_2561 decorated = params.method_44837(message.method_46291());
        server.print("[console] " + decorated.getString());
        for (class_3222 player : players) {
            player.method_7353(decorated, false);
        }
    }
}
