/*
 * Sends a player to another server behind a BungeeCord-style proxy by writing a plugin message on
 * the bungeecord:main channel. register must run at startup so the payload type and its codec
 * exist before connect sends anything, and DeluxeMenus.onInitialize calls it first. connect
 * encodes the Connect subchannel and the target server name as two length-prefixed UTF strings,
 * wraps the bytes in a raw payload and sends it down the player's connection.
 */
package com.ixrerel.deluxemenus;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Proxy server movement over the {@code bungeecord:main} plugin-message channel, using the
 * BungeeCord {@code Connect} message format.
 */
public final class ProxyConnect {

    private ProxyConnect() {}

    /**
     * The payload holds the message bytes as they are: the codec writes them out directly and, on
     * read, takes every remaining readable byte.
     */
    private record BungeePayload(byte[] data) implements class_8710 {
        static final class_9154<BungeePayload> ID = new class_9154<>(class_2960.method_60655("bungeecord", "main"));

        static final class_9139<class_2540, BungeePayload> CODEC = class_9139.method_56438(
                (payload, buf) -> buf.method_52983(payload.data),
                buf -> {
                    byte[] bytes = new byte[buf.readableBytes()];
                    buf.method_52979(bytes);
                    return new BungeePayload(bytes);
                });

        @Override
        public class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    public static void register() {
        // Registered for server-to-client play only, the one direction connect uses.
        PayloadTypeRegistry.playS2C().register(BungeePayload.ID, BungeePayload.CODEC);
    }

    /** Asks the proxy to move {@code player} to {@code server}. */
    public static void connect(class_3222 player, String server) {
        // An empty target produces no message at all rather than one that names no server.
        if (server.isEmpty()) {
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // writeUTF prefixes each string with a two-byte length. A server name whose encoding
        // exceeds 65535 bytes throws, which is logged and the send is dropped.
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeUTF("Connect");
            out.writeUTF(server);
        } catch (IOException e) {
            DeluxeMenus.LOGGER.error("Could not build the proxy connect message", e);
            return;
        }
        ServerPlayNetworking.send(player, new BungeePayload(bytes.toByteArray()));
    }
}
