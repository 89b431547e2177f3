// Stand-in for Minecraft 1.21.1's net.minecraft.class_9296 (ProfileComponent), written from the mod's calls.
package net.minecraft;

import com.mojang.authlib.properties.PropertyMap;

import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

/** The profile a player head shows: a name and/or id, and properties such as its skin texture. */
public record class_9296(Optional<String> name, Optional<UUID> id, PropertyMap comp_2412) {

    /** Whether the profile is complete enough to show: an id, with a name or properties. */
    public boolean method_57511() {
        return id.isPresent() && (name.isPresent() || !comp_2412.isEmpty());
    }

    /**
     * The completed profile. There is no skin server here: a name-only profile completes at once
     * with the offline-mode id of that name and no skin.
     */
    public CompletableFuture<class_9296> method_57507() {
        if (method_57511() || name.isEmpty()) {
            return CompletableFuture.completedFuture(this);
        }
        UUID offline = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name.get()).getBytes(StandardCharsets.UTF_8));
        return CompletableFuture.completedFuture(new class_9296(name, Optional.of(offline), comp_2412));
    }
}
