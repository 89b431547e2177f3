// Stand-in for DataFixerUpper's com.mojang.serialization.JsonOps, written from the mod's calls.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/** DynamicOps over gson's JSON tree. */
public class JsonOps implements DynamicOps<JsonElement> {

    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {
    }

    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        return input instanceof JsonPrimitive p && p.isString() ? DataResult.success(p.getAsString())
                : DataResult.error(() -> "Not a string: " + input);
    }

    /**
     * In this stub only JSON numbers succeed, while the library's JsonOps also reads a boolean as
     * 1 or 0, and its getBooleanValue likewise accepts numbers, nonzero being true.
     */
    @Override
    public DataResult<Number> getNumberValue(JsonElement input) {
        return input instanceof JsonPrimitive p && p.isNumber() ? DataResult.success(p.getAsNumber())
                : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        return input instanceof JsonPrimitive p && p.isBoolean() ? DataResult.success(p.getAsBoolean())
                : DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override
    public DataResult<MapLike<JsonElement>> getMap(JsonElement input) {
        return input instanceof JsonObject object ? DataResult.success(object::get)
                : DataResult.error(() -> "Not a JSON object: " + input);
    }

    @Override
    public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        return input != null && input.isJsonArray()
                ? DataResult.success(StreamSupport.stream(input.getAsJsonArray().spliterator(), false))
                : DataResult.error(() -> "Not a JSON array: " + input);
    }

    @Override
    public String toString() {
        return "JSON";
    }
}
