// Stand-in for Fabric API's net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry, written from the mod's calls.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/** The payload types that may be sent, each with the codec that writes it. */
public final class PayloadTypeRegistry<B extends class_2540> {

    private static final PayloadTypeRegistry<class_2540> PLAY_S2C = new PayloadTypeRegistry<>();

    private final Map<class_2960, class_9139<? super B, ? extends class_8710>> codecs = new HashMap<>();

    private PayloadTypeRegistry() {
    }

    /** The payloads the server sends to clients while they play. */
    public static PayloadTypeRegistry<class_2540> playS2C() {
        return PLAY_S2C;
    }

    /** Registers a payload type; each channel can be registered once. */
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.putIfAbsent(id.comp_2242(), codec) != null) {
            throw new IllegalArgumentException("Packet type " + id.comp_2242() + " is already registered!");
        }
    }

    /** The codec registered for a channel, or null. */
    public class_9139<? super B, ? extends class_8710> get(class_2960 channel) {
        return codecs.get(channel);
    }
}
