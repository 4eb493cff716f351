package net.zalvilio.portals.client.model;

import net.zalvilio.portals.PortalsMod;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.BoatRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;

/**
 * Magic cloud model: a flat core with a puff on each side and one on top. It has no animation.
 */
public final class MagicCloudModel extends EntityModel<BoatRenderState> {
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(PortalsMod.id("magic_cloud"), "main");

	public MagicCloudModel(ModelPart root) {
		super(root, RenderTypes::entityCutout);
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();
		// Every part is offset to y 24, so the cloud's underside lies on the ground line.
		PartPose ground = PartPose.offset(0.0F, 24.0F, 0.0F);
		root.addOrReplaceChild("core", CubeListBuilder.create().texOffs(0, 0).addBox(-8.0F, -6.0F, -8.0F, 16.0F, 6.0F, 16.0F), ground);
		// The side puffs stick out 4 pixels past the core and are a pixel lower than its top.
		root.addOrReplaceChild("front_puff", CubeListBuilder.create().texOffs(0, 22).addBox(-6.0F, -5.0F, -12.0F, 12.0F, 5.0F, 4.0F), ground);
		root.addOrReplaceChild("back_puff", CubeListBuilder.create().texOffs(32, 22).addBox(-6.0F, -5.0F, 8.0F, 12.0F, 5.0F, 4.0F), ground);
		root.addOrReplaceChild("left_puff", CubeListBuilder.create().texOffs(0, 31).addBox(-12.0F, -5.0F, -6.0F, 4.0F, 5.0F, 12.0F), ground);
		root.addOrReplaceChild("right_puff", CubeListBuilder.create().texOffs(32, 31).addBox(8.0F, -5.0F, -6.0F, 4.0F, 5.0F, 12.0F), ground);
		// The top puff rises 3 pixels over the core, around the rider's seat.
		root.addOrReplaceChild("top_puff", CubeListBuilder.create().texOffs(0, 48).addBox(-5.0F, -9.0F, -5.0F, 10.0F, 3.0F, 10.0F), ground);
		// Every texOffs region must fit inside this 64x64 texture.
		return LayerDefinition.create(mesh, 64, 64);
	}
}
