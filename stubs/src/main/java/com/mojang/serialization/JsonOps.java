// Stand-in for DataFixerUpper's JsonOps: DynamicOps over Gson's JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.LinkedHashMap;
import java.util.Map;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }

    @Override
    public JsonElement createBoolean(boolean value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createMap(Map<String, JsonElement> entries) {
        JsonObject object = new JsonObject();
        entries.forEach(object::add);
        return object;
    }

    @Override
    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        // In this stub a number is not read as a boolean, unlike DataFixerUpper's JsonOps, which
        // reads a nonzero number as true.
        return input.isJsonPrimitive() && input.getAsJsonPrimitive().isBoolean()
            ? DataResult.success(input.getAsBoolean()) : DataResult.error("Not a boolean: " + input);
    }

    @Override
    public DataResult<Map<String, JsonElement>> getMap(JsonElement input) {
        if (!input.isJsonObject()) {
            return DataResult.error("Not a JSON object: " + input);
        }
        Map<String, JsonElement> entries = new LinkedHashMap<>();
        input.getAsJsonObject().entrySet().forEach(entry -> entries.put(entry.getKey(), entry.getValue()));
        return DataResult.success(entries);
    }
}
