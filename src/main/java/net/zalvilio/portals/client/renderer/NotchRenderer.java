/*
 * Renders Notch as a humanoid mob that can grow into a titan. extractRenderState copies the titan
 * flag and the transformation progress, interpolated by partialTick, into NotchRenderState. scale
 * then reads only that state to size the pose stack.
 */
package net.zalvilio.portals.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.zalvilio.portals.PortalsMod;
import net.zalvilio.portals.client.model.NotchModel;
import net.zalvilio.portals.client.renderer.state.NotchRenderState;
import net.zalvilio.portals.entity.NotchEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public final class NotchRenderer extends HumanoidMobRenderer<NotchEntity, NotchRenderState, NotchModel> {
	private static final Identifier TEXTURE = PortalsMod.id("textures/entity/notch.png");

	public NotchRenderer(EntityRendererProvider.Context context) {
		super(context, new NotchModel(context.bakeLayer(NotchModel.LAYER_LOCATION)), 0.5F);
	}

	@Override
	public Identifier getTextureLocation(NotchRenderState state) {
		return TEXTURE;
	}

	@Override
	public NotchRenderState createRenderState() {
		return new NotchRenderState();
	}

	@Override
	public void extractRenderState(NotchEntity notch, NotchRenderState state, float partialTick) {
		super.extractRenderState(notch, state, partialTick);
		// scale sees only the render state, not the entity, so both titan values have to be copied
		// here.
		state.titan = notch.isTitan();
		state.titanTransformationProgress = notch.getTitanTransformationProgress(partialTick);
	}

	@Override
	protected void scale(NotchRenderState state, PoseStack poseStack) {
		super.scale(state, poseStack);
		// Grows from normal size up to 8x while transforming into a titan
		float scale = state.titan ? Mth.lerp(state.titanTransformationProgress, 1.0F, NotchEntity.TITAN_RENDER_SCALE) : 1.0F;
		poseStack.scale(scale, scale, scale);
	}
}
