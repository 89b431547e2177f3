// Stand-in for authlib's com.mojang.authlib.properties.Property, written from the mod's calls.
package com.mojang.authlib.properties;

/** A named profile property value (e.g. "textures"), optionally signed. */
public record Property(String name, String value, String signature) {

    public Property(String name, String value) {
        this(name, value, null);
    }

}
