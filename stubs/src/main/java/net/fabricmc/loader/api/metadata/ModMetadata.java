// Stand-in for Fabric Loader's net.fabricmc.loader.api.metadata.ModMetadata, written from the mod's calls.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

/** What a mod's fabric.mod.json says about it. */
public interface ModMetadata {
    String getId();

    Version getVersion();

    String getName();
}
