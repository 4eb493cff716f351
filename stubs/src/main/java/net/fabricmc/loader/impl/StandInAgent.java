// Stand-in for Fabric Loader: the Java agent that boots sponge-mixin and applies the mods' mixin configs at class load.
package net.fabricmc.loader.impl;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class StandInAgent {
    /** Classes of the mixin machinery itself, which no mixin targets. */
    private static final String[] SKIPPED = {"org/spongepowered/", "org/objectweb/asm/", "com/google/", "net/fabricmc/loader/"};

    static volatile boolean active;

    private StandInAgent() {
    }

    public static void premain(String args, Instrumentation inst) {
        MixinBootstrap.init();
        for (JsonObject mod : StandInLoader.mods()) {
            if (mod.has("mixins")) {
                for (JsonElement config : mod.getAsJsonArray("mixins")) {
                    Mixins.addConfiguration(config.getAsString());
                }
            }
        }
        // One JVM runs both server and client; client is the side that holds both.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        StandInMixinService service = (StandInMixinService) MixinService.getService();
        // Configs are added for the DEFAULT environment and only selected once it is the current one.
        service.gotoPhase(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = service.createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || className == null || redefined != null) {
                    return null;
                }
                for (String prefix : SKIPPED) {
                    if (className.startsWith(prefix)) {
                        return null;
                    }
                }
                String name = className.replace('/', '.');
                try {
                    byte[] result = transformer.transformClassBytes(name, name, bytes);
                    return result == bytes ? null : result;
                } catch (Throwable t) {
                    System.err.println("Mixin could not transform " + name + ":");
                    t.printStackTrace();
                    // The JVM ignores a transformer's exception and would load the class unmixed;
                    // bytes that are no class make its load fail instead.
                    return new byte[1];
                }
            }
        });
        active = true;
    }
}
