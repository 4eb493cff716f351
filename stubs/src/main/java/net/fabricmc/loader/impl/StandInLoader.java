// Stand-in for Fabric Loader: reads each fabric.mod.json on the class path and runs its main and client entry points.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class StandInLoader {
    /** Entry point kinds already started, with the failure if they threw. */
    private static final Map<String, Throwable> STARTED = new HashMap<>();

    private StandInLoader() {
    }

    public static synchronized void startMain() {
        start("main", ModInitializer.class, ModInitializer::onInitialize);
    }

    public static synchronized void startClient() {
        startMain();
        start("client", ClientModInitializer.class, ClientModInitializer::onInitializeClient);
    }

    private static <T> void start(String kind, Class<T> type, Consumer<T> init) {
        if (!StandInAgent.active) {
            throw new IllegalStateException("The stand-in loader's agent is not active, so no mixin would apply: "
                    + "run the JVM with -javaagent:<stubs jar> (stubs/target/standin-host-<version>.jar)");
        }
        if (STARTED.containsKey(kind)) {
            if (STARTED.get(kind) != null) {
                throw new IllegalStateException("The '" + kind + "' entry points already failed in this JVM", STARTED.get(kind));
            }
            return;
        }
        STARTED.put(kind, null);
        try {
            for (T entrypoint : entrypoints(kind, type)) {
                init.accept(entrypoint);
            }
        } catch (RuntimeException | Error e) {
            STARTED.put(kind, e);
            throw e;
        }
    }

    private static <T> List<T> entrypoints(String kind, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (JsonObject mod : mods()) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(kind)) {
                continue;
            }
            // Each entry must be a plain class name, which is built through its no-argument
            // constructor. Unlike Fabric Loader, an entry written as an object with a language
            // adapter, or as a Class::member reference, cannot be read here.
            for (JsonElement name : entrypoints.getAsJsonArray(kind)) {
                Class<?> cls;
                try {
                    cls = Class.forName(name.getAsString(), true, ClassLoader.getSystemClassLoader());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("Entry point " + name + " of mod " + mod.get("id") + " not found", e);
                }
                if (!type.isAssignableFrom(cls)) {
                    throw new IllegalStateException(cls.getName() + " is a '" + kind + "' entry point but does not implement " + type.getName());
                }
                try {
                    result.add(type.cast(cls.getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entry point " + cls.getName(), e);
                }
            }
        }
        return result;
    }

    /** Every fabric.mod.json on the class path, one per mod id. */
    static Collection<JsonObject> mods() {
        Map<String, JsonObject> mods = new LinkedHashMap<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    mods.putIfAbsent(mod.get("id").getAsString(), mod);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mods.values();
    }
}
