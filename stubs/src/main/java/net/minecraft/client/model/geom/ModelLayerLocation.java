// Stand-in for Minecraft: the name of a model layer: the model's id and the layer within it.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public record ModelLayerLocation(Identifier model, String layer) {
}
