/*
 * Draws the iron giant using the vanilla iron golem model, texture and crack overlay, enlarged 2.2
 * times. Each frame, extractRenderState copies the attack timer and crackiness from the entity.
 * setupRotations adds a side-to-side roll while the giant walks, and scale enlarges the golem
 * model.
 */
package net.zalvilio.portals.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.zalvilio.portals.entity.IronGiantEntity;
import net.minecraft.client.model.animal.golem.IronGolemModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.IronGolemCrackinessLayer;
import net.minecraft.client.renderer.entity.state.IronGolemRenderState;
import net.minecraft.resources.Identifier;

public final class IronGiantRenderer extends MobRenderer<IronGiantEntity, IronGolemRenderState, IronGolemModel> {
	private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/entity/iron_golem/iron_golem.png");
	private static final float MODEL_SCALE = 2.2F;

	public IronGiantRenderer(EntityRendererProvider.Context context) {
		// 1.55 is the shadow radius, sized for the enlarged body.
		super(context, new IronGolemModel(context.bakeLayer(ModelLayers.IRON_GOLEM)), 1.55F);
		// The crack layer reads state.crackiness, which extractRenderState fills in each frame.
		this.addLayer(new IronGolemCrackinessLayer(this));
	}

	@Override
	public Identifier getTextureLocation(IronGolemRenderState state) {
		return TEXTURE;
	}

	@Override
	public IronGolemRenderState createRenderState() {
		return new IronGolemRenderState();
	}

	@Override
	public void extractRenderState(IronGiantEntity ironGiant, IronGolemRenderState state, float partialTick) {
		super.extractRenderState(ironGiant, state, partialTick);
		// Counts down smoothly between ticks. For example, a tick of 10 with a partialTick of 0.25
		// gives 9.75. With no attack running, it is held at 0.
		state.attackTicksRemaining = ironGiant.getAttackAnimationTick() > 0 ? ironGiant.getAttackAnimationTick() - partialTick : 0.0F;
		// Kept at zero so the golem model never takes its flower-offering pose.
		state.offerFlowerTick = 0;
		state.crackiness = ironGiant.getCrackiness();
	}

	@Override
	protected void setupRotations(IronGolemRenderState state, PoseStack poseStack, float bodyRot, float scale) {
		super.setupRotations(state, poseStack, bodyRot, scale);
		// Below a walk speed of 0.01 the giant stands upright with no roll.
		if (state.walkAnimationSpeed >= 0.01F) {
			// Side-to-side tilt following a triangle wave over the walk cycle
			float cycle = state.walkAnimationPos + 6.0F;
			// cycle % 13 runs over 0 to 13, the absolute offset from 6.5 over 0 to 6.5, and the
			// result is rescaled to -1 to 1. For example, at pos 0 the cycle is 6, which gives
			// (0.5 - 3.25)/3.25 ≈ -0.85.
			float wobble = (Math.abs(cycle % 13.0F - 6.5F) - 3.25F) / 3.25F;
			// The roll peaks at ±6.5 degrees. At pos 0 that is about -5.5 degrees.
			poseStack.mulPose(Axis.ZP.rotationDegrees(6.5F * wobble));
		}
	}

	@Override
	protected void scale(IronGolemRenderState state, PoseStack poseStack) {
		super.scale(state, poseStack);
		// Applied after super.scale, so the factor of 2.2 multiplies whatever scaling the base
		// renderer set.
		poseStack.scale(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
	}
}
