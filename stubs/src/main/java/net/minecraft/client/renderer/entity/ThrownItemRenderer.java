// Stand-in for Minecraft: draws an entity as its item, scaled and, if asked, full-bright.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.ThrownItemRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ItemSupplier;

public class ThrownItemRenderer<T extends Entity & ItemSupplier> extends EntityRenderer<T, ThrownItemRenderState> {
    private final float scale;
    private final boolean fullBright;

    public ThrownItemRenderer(EntityRendererProvider.Context context, float scale, boolean fullBright) {
        this.scale = scale;
        this.fullBright = fullBright;
    }

    @Override
    public ThrownItemRenderState createRenderState() {
        return new ThrownItemRenderState();
    }

    @Override
    public void extractRenderState(T entity, ThrownItemRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.item = entity.getItem();
        state.scale = scale;
        state.fullBright = fullBright;
    }

    @Override
    public void submit(ThrownItemRenderState state, PoseStack poseStack, SubmitNodeCollector collector) {
        poseStack.pushPose();
        // Minecraft's renderer turns the item to face the camera before drawing it, but this stub
        // only scales it.
        poseStack.scale(state.scale, state.scale, state.scale);
        collector.submitItem(state.item, poseStack, state.fullBright);
        poseStack.popPose();
    }
}
