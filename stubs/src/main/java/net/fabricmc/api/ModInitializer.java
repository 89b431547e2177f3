// Stand-in for Fabric Loader's net.fabricmc.api.ModInitializer, written from the mod's calls.
package net.fabricmc.api;

/** A mod's "main" entrypoint. */
@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
