// Stand-in for Minecraft: the vanilla model layers the mod names.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public final class ModelLayers {
    public static final ModelLayerLocation IRON_GOLEM = new ModelLayerLocation(Identifier.withDefaultNamespace("iron_golem"), "main");

    private ModelLayers() {
    }
}
