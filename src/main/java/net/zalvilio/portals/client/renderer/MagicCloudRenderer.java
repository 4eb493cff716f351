/*
 * Renders the magic cloud through the boat renderer, giving it its own texture and supplying
 * MagicCloudModel as the model the boat drawing uses.
 */
package net.zalvilio.portals.client.renderer;

import net.zalvilio.portals.PortalsMod;
import net.zalvilio.portals.client.model.MagicCloudModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.AbstractBoatRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.BoatRenderState;

public final class MagicCloudRenderer extends AbstractBoatRenderer {
	private final MagicCloudModel model;

	public MagicCloudRenderer(EntityRendererProvider.Context context) {
		super(context, PortalsMod.id("textures/entity/magic_cloud.png"));
		this.model = new MagicCloudModel(context.bakeLayer(MagicCloudModel.LAYER_LOCATION));
		// Set after super() so that it replaces the shadow radius the boat renderer chose.
		this.shadowRadius = 0.5F;
	}

	/**
	 * The boat renderer asks for its model through this method, so the cloud is drawn with
	 * MagicCloudModel.
	 */
	protected EntityModel<BoatRenderState> model() {
		return this.model;
	}
}
