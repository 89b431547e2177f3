// Stand-in for Fabric Loader's net.fabricmc.loader.api.Version, written from the mod's calls.
package net.fabricmc.loader.api;

/** A mod's version. */
public interface Version {
    String getFriendlyString();
}
