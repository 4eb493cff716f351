// Stand-in for Minecraft: draws an iron golem's model again with the crack texture of its crackiness.
package net.minecraft.client.renderer.entity.layers;

import java.util.Locale;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.animal.golem.IronGolemModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.IronGolemRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Crackiness;

public class IronGolemCrackinessLayer extends RenderLayer<IronGolemRenderState, IronGolemModel> {
    public IronGolemCrackinessLayer(RenderLayerParent<IronGolemRenderState, IronGolemModel> renderer) {
        super(renderer);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, IronGolemRenderState state) {
        // Minecraft also skips an invisible golem, but this stub checks only the crackiness level.
        if (state.crackiness != Crackiness.Level.NONE) {
            String level = state.crackiness.name().toLowerCase(Locale.ROOT);
            collector.submitModel(getParentModel(), Identifier.withDefaultNamespace("textures/entity/iron_golem/iron_golem_crackiness_" + level + ".png"), poseStack);
        }
    }
}
