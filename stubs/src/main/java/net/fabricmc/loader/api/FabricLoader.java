// Stand-in for Fabric Loader's net.fabricmc.loader.api.FabricLoader, written from the mod's calls.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Optional;

import net.fabricmc.loader.impl.FabricLoaderImpl;

/** The loaded mods and the game's directories. */
public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    Optional<ModContainer> getModContainer(String id);

    boolean isModLoaded(String id);

    /** The game directory's config folder (created if missing). */
    Path getConfigDir();

    Path getGameDir();
}
