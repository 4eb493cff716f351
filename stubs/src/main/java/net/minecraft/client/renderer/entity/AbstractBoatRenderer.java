// Stand-in for Minecraft: draws a boat-like vehicle's model with its texture, turned the way it faces.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.BoatRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

public abstract class AbstractBoatRenderer extends EntityRenderer<AbstractBoat, BoatRenderState> {
    private final Identifier texture;

    protected AbstractBoatRenderer(EntityRendererProvider.Context context, Identifier texture) {
        this.texture = texture;
        this.shadowRadius = 0.8F;
    }

    /** The model drawn for the vehicle. */
    protected abstract EntityModel<BoatRenderState> model();

    @Override
    public BoatRenderState createRenderState() {
        return new BoatRenderState();
    }

    @Override
    public void extractRenderState(AbstractBoat boat, BoatRenderState state, float partialTick) {
        super.extractRenderState(boat, state, partialTick);
        state.yRot = Mth.lerp(partialTick, boat.yRotO, boat.getYRot());
    }

    @Override
    public void submit(BoatRenderState state, PoseStack poseStack, SubmitNodeCollector collector) {
        poseStack.pushPose();
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - state.yRot));
        // Model space has y down and the bottom on the line y 24 (1.5 blocks).
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        EntityModel<BoatRenderState> model = model();
        model.setupAnim(state);
        collector.submitModel(model, texture, poseStack);
        poseStack.popPose();
    }
}
