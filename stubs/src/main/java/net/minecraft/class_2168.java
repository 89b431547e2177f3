// Stand-in for Minecraft 1.21.1's net.minecraft.class_2168 (ServerCommandSource), written from the mod's calls.
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

/**
 * Who runs a command: the console (no entity) or an entity such as a player, with a permission
 * level. Feedback and errors go to the player's chat or to the console log.
 */
public class class_2168 implements class_2172 {

    private final MinecraftServer server;
    private final class_1297 entity;
    private final String name;
    private final int level;

    public class_2168(MinecraftServer server, class_1297 entity, String name, int level) {
        this.server = server;
        this.entity = entity;
        this.name = name;
        this.level = level;
    }

    /** getPlayer: the player running the command, or null. */
    public class_3222 method_44023() {
        return entity instanceof class_3222 player ? player : null;
    }

    /** getServer */
    public MinecraftServer method_9211() {
        return server;
    }

    @Override
    public boolean method_9259(int level) {
        return this.level >= level;
    }

    /** sendFeedback */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        if (entity instanceof class_3222 player) {
            player.method_7353(feedback.get(), false);
        } else if (entity == null) {
            server.print("[console] " + feedback.get().getString());
        }
    }

    /** sendError */
    public void method_9213(class_2561 message) {
        if (entity instanceof class_3222 player) {
            player.receive("error: " + message.getString());
        } else if (entity == null) {
            server.print("[console] error: " + message.getString());
        }
    }
}
