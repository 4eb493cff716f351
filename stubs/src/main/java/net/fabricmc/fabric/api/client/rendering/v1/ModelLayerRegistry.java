// Stand-in for Fabric API: the model layers mods add, baked by the stand-in's renderer context.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public final class ModelLayerRegistry {
    private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYERS = new LinkedHashMap<>();

    private ModelLayerRegistry() {
    }

    public static void registerModelLayer(ModelLayerLocation location, Supplier<LayerDefinition> provider) {
        LAYERS.put(location, provider);
    }

    /** Every registered layer, in registration order. */
    public static Map<ModelLayerLocation, Supplier<LayerDefinition>> layers() {
        return Collections.unmodifiableMap(LAYERS);
    }
}
