// Stand-in for Fabric API's net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking, written from the mod's calls.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_2658;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

/** Sends custom payloads to players. */
public final class ServerPlayNetworking {

    private ServerPlayNetworking() {
    }

    /** Sends a payload of a registered play S2C type to the player. */
    public static void send(class_3222 player, class_8710 payload) {
        if (PayloadTypeRegistry.playS2C().get(payload.method_56479().comp_2242()) == null) {
            throw new IllegalArgumentException("Payload type " + payload.method_56479().comp_2242()
                    + " is not registered for play S2C");
        }
        player.field_13987.method_14364(new class_2658(payload));
    }
}
