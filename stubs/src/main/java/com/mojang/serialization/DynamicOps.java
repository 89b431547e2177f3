// Stand-in for DataFixerUpper's com.mojang.serialization.DynamicOps, written from the mod's calls.
package com.mojang.serialization;

import java.util.stream.Stream;

/** Reads values of one serialized format ({@code T}); only the reading the text codec needs. */
public interface DynamicOps<T> {

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<MapLike<T>> getMap(T input);

    DataResult<Stream<T>> getStream(T input);
}
