// Stand-in for DataFixerUpper's com.mojang.serialization.MapLike, written from the mod's calls.
package com.mojang.serialization;

/** A serialized object read through DynamicOps. */
public interface MapLike<T> {

    /** The value under a key, or null. */
    T get(String key);
}
