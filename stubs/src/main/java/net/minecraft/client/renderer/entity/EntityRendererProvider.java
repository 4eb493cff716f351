// Stand-in for Minecraft: makes an entity's renderer; its context bakes model layers.
package net.minecraft.client.renderer.entity;

import java.util.function.Supplier;

import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.animal.golem.IronGolemModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    final class Context {
        /** Bakes a vanilla layer or one registered with ModelLayerRegistry. */
        public ModelPart bakeLayer(ModelLayerLocation location) {
            // Only the iron golem is known as a vanilla layer here; Minecraft's context holds
            // every vanilla layer.
            Supplier<LayerDefinition> layer = location.equals(ModelLayers.IRON_GOLEM)
                    ? IronGolemModel::createBodyLayer
                    : ModelLayerRegistry.layers().get(location);
            if (layer == null) {
                throw new IllegalArgumentException("No model layer " + location);
            }
            return layer.get().bakeRoot();
        }
    }
}
