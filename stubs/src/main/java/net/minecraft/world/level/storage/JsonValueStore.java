// Stand-in for Minecraft's saved entity data: the host keeps entity values in a Gson JSON object.
package net.minecraft.world.level.storage;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class JsonValueStore implements ValueOutput, ValueInput {
    private final JsonObject json;

    public JsonValueStore() {
        this(new JsonObject());
    }

    public JsonValueStore(JsonObject json) {
        this.json = json;
    }

    public JsonObject json() {
        return json;
    }

    @Override
    public void putByte(String key, byte value) {
        json.addProperty(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        json.addProperty(key, value);
    }

    @Override
    public void putFloat(String key, float value) {
        json.addProperty(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        json.addProperty(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        json.addProperty(key, value);
    }

    @Override
    public void putString(String key, String value) {
        json.addProperty(key, value);
    }

    private JsonElement get(String key) {
        JsonElement element = json.get(key);
        // Only a missing key or a non-primitive value gives the fallback. A primitive of another
        // kind goes through Gson's conversion, so a non-numeric string throws in getIntOr, where
        // the game's input gives the fallback.
        return element != null && element.isJsonPrimitive() ? element : null;
    }

    @Override
    public byte getByteOr(String key, byte fallback) {
        JsonElement e = get(key);
        return e == null ? fallback : e.getAsByte();
    }

    @Override
    public int getIntOr(String key, int fallback) {
        JsonElement e = get(key);
        return e == null ? fallback : e.getAsInt();
    }

    @Override
    public float getFloatOr(String key, float fallback) {
        JsonElement e = get(key);
        return e == null ? fallback : e.getAsFloat();
    }

    @Override
    public double getDoubleOr(String key, double fallback) {
        JsonElement e = get(key);
        return e == null ? fallback : e.getAsDouble();
    }

    @Override
    public boolean getBooleanOr(String key, boolean fallback) {
        JsonElement e = get(key);
        return e == null ? fallback : e.getAsBoolean();
    }

    @Override
    public String getStringOr(String key, String fallback) {
        JsonElement e = get(key);
        return e == null ? fallback : e.getAsString();
    }
}
