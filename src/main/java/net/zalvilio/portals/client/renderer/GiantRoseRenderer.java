/*
 * Renders the giant rose entity with GiantRoseModel and one fixed texture. It uses the plain
 * living-entity render state, because the model only reads fields from the base state.
 */
package net.zalvilio.portals.client.renderer;

import net.zalvilio.portals.PortalsMod;
import net.zalvilio.portals.client.model.GiantRoseModel;
import net.zalvilio.portals.entity.GiantRoseEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

public final class GiantRoseRenderer extends MobRenderer<GiantRoseEntity, LivingEntityRenderState, GiantRoseModel> {
	private static final Identifier TEXTURE = PortalsMod.id("textures/entity/giant_rose.png");

	public GiantRoseRenderer(EntityRendererProvider.Context context) {
		// The model is baked from GiantRoseModel's layer, which has to be registered with
		// createBodyLayer. 0.55 is the shadow radius.
		super(context, new GiantRoseModel(context.bakeLayer(GiantRoseModel.LAYER_LOCATION)), 0.55F);
	}

	/**
	 * Every state returns the same texture, so there are no variants.
	 */
	public Identifier getTextureLocation(LivingEntityRenderState state) {
		return TEXTURE;
	}

	@Override
	public LivingEntityRenderState createRenderState() {
		return new LivingEntityRenderState();
	}
}
