// Stand-in for DataFixerUpper's com.mojang.serialization.Codec, written from the mod's calls.
package com.mojang.serialization;

/** Turns serialized data into values; only decoding (parse) is modelled. */
public interface Codec<A> {

    /** Decodes {@code input}, read through {@code ops}. */
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);
}
