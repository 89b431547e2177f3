// Stand-in for Minecraft 1.21.1's net.minecraft.class_3244 (ServerPlayNetworkHandler), written from the mod's calls.
package net.minecraft;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * A player's connection. The packets sent to the client are printed as the player's lines:
 * {@code sound: <id> <category> <volume> <pitch>} and {@code payload: <channel> <bytes>}, bytes
 * outside printable ASCII (and the backslash) as {@code \xNN}.
 */
public class class_3244 {

    /** player */
    public class_3222 field_14140;

    public class_3244(class_3222 player) {
        this.field_14140 = player;
    }

    /** sendPacket */
    public void method_14364(class_2596 packet) {
        if (packet instanceof class_2767 sound) {
            field_14140.receive("sound: " + soundId(sound.method_11894()) + " " + sound.method_11888().method_14840()
                    + " " + sound.method_11891() + " " + sound.method_11892());
        } else if (packet instanceof class_2658 custom) {
            class_2960 channel = custom.comp_1646().method_56479().comp_2242();
            field_14140.receive("payload: " + channel + " " + printable(encode(channel, custom.comp_1646())));
        } else {
            throw new IllegalArgumentException("The stand-in client cannot show " + packet);
        }
    }

    /** getLatency: the connection is in-process, so no delay. */
    public int method_52405() {
        return 0;
    }

    /** onCloseHandledScreen: the client closed its screen. */
    public void method_12054(class_2815 packet) {
        field_14140.method_14247();
    }

    private static String soundId(class_6880<class_3414> sound) {
        return sound.method_40230().map(key -> key.method_29177().toString())
                .orElseGet(() -> sound.comp_349().method_14833().toString());
    }

    @SuppressWarnings("unchecked")
    private static byte[] encode(class_2960 channel, class_8710 payload) {
        class_9139<class_2540, class_8710> codec =
                (class_9139<class_2540, class_8710>) PayloadTypeRegistry.playS2C().get(channel);
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + channel + " is not registered");
        }
        class_2540 buf = new class_2540();
        codec.encode(buf, payload);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.method_52979(bytes);
        return bytes;
    }

    private static String printable(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            if (b >= 0x20 && b < 0x7f && b != '\\') {
                out.append((char) b);
            } else {
                out.append(String.format("\\x%02x", b & 0xff));
            }
        }
        return out.toString();
    }
}
