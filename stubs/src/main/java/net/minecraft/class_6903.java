// Stand-in for Minecraft 1.21.1's net.minecraft.class_6903 (RegistryOps), written from the mod's calls.
package net.minecraft;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;

import java.util.stream.Stream;

/** DynamicOps that read through a delegate and also know the registries. */
public class class_6903<T> implements DynamicOps<T> {

    private final DynamicOps<T> delegate;
    private final class_5455 registries;

    class_6903(DynamicOps<T> delegate, class_5455 registries) {
        this.delegate = delegate;
        this.registries = registries;
    }

    /** The registries this ops reads against. */
    class_5455 registries() {
        return registries;
    }

    @Override
    public DataResult<String> getStringValue(T input) {
        return delegate.getStringValue(input);
    }

    @Override
    public DataResult<Number> getNumberValue(T input) {
        return delegate.getNumberValue(input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(T input) {
        return delegate.getBooleanValue(input);
    }

    @Override
    public DataResult<MapLike<T>> getMap(T input) {
        return delegate.getMap(input);
    }

    @Override
    public DataResult<Stream<T>> getStream(T input) {
        return delegate.getStream(input);
    }
}
