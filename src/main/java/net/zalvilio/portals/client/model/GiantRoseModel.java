/*
 * Builds and animates a giant rose out of a tall stem, a head wrapped in four petals, and two
 * tilted vines near the stem's base. createBodyLayer defines the part tree and the texture size.
 * The constructor looks up the animated parts by the names used there. Each frame, setupAnim
 * drives the stem, head and vines from the state's ageInTicks. The petals are children of the
 * head, so they follow its rotation without being set here.
 */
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
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.Mth;

public final class GiantRoseModel extends EntityModel<LivingEntityRenderState> {
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(PortalsMod.id("giant_rose"), "main");

	private final ModelPart stem;
	private final ModelPart head;
	private final ModelPart leftVine;
	private final ModelPart rightVine;

	/**
	 * The child names looked up here must match those added in createBodyLayer; a mismatch leaves
	 * a part missing when the model is built.
	 */
	public GiantRoseModel(ModelPart root) {
		super(root, RenderTypes::entityCutout);
		this.stem = root.getChild("stem");
		this.head = root.getChild("head");
		this.leftVine = root.getChild("left_vine");
		this.rightVine = root.getChild("right_vine");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();
		// The stem box runs from y -42 to 0. With the offset of 24, its top sits at y -18, just
		// inside the head, whose box spans -27 to -17 after its own offset of -19.
		root.addOrReplaceChild("stem", CubeListBuilder.create().texOffs(0, 0).addBox(-2.0F, -42.0F, -2.0F, 4.0F, 42.0F, 4.0F), PartPose.offset(0.0F, 24.0F, 0.0F));
		PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(16, 0).addBox(-7.0F, -8.0F, -7.0F, 14.0F, 10.0F, 14.0F), PartPose.offset(0.0F, -19.0F, 0.0F));
		// Each petal is added with PartPose.ZERO, so it sits in the head's frame and tilts and
		// nods along with the head.
		head.addOrReplaceChild("front_petal", CubeListBuilder.create().texOffs(16, 24).addBox(-8.0F, -7.0F, -13.0F, 16.0F, 9.0F, 6.0F), PartPose.ZERO);
		head.addOrReplaceChild("back_petal", CubeListBuilder.create().texOffs(16, 39).addBox(-8.0F, -7.0F, 7.0F, 16.0F, 9.0F, 6.0F), PartPose.ZERO);
		head.addOrReplaceChild("left_petal", CubeListBuilder.create().texOffs(0, 46).addBox(-13.0F, -7.0F, -8.0F, 6.0F, 9.0F, 16.0F), PartPose.ZERO);
		head.addOrReplaceChild("right_petal", CubeListBuilder.create().texOffs(28, 54).addBox(7.0F, -7.0F, -8.0F, 6.0F, 9.0F, 16.0F), PartPose.ZERO);
		// The vines start with a roll of -0.38 and 0.38 radians, mirrored. setupAnim assigns zRot
		// outright, so those same constants are repeated there and must be kept in step.
		root.addOrReplaceChild("left_vine", CubeListBuilder.create().texOffs(0, 46).addBox(-18.0F, -4.0F, -1.5F, 18.0F, 3.0F, 3.0F), PartPose.offsetAndRotation(-1.5F, -2.0F, 0.0F, 0.0F, 0.0F, -0.38F));
		root.addOrReplaceChild("right_vine", CubeListBuilder.create().texOffs(0, 52).addBox(0.0F, -4.0F, -1.5F, 18.0F, 3.0F, 3.0F), PartPose.offsetAndRotation(1.5F, -5.0F, 0.0F, 0.0F, 0.0F, 0.38F));
		// The texture sheet is declared as 96x96, and every texOffs above is laid out within that
		// size.
		return LayerDefinition.create(mesh, 96, 96);
	}

	@Override
	public void setupAnim(LivingEntityRenderState state) {
		super.setupAnim(state);
		// Slow idle sway; vines keep their base tilt and swing against the head
		float sway = Mth.sin(state.ageInTicks * 0.08F) * 0.12F;
		this.stem.zRot = sway * 0.35F;
		this.head.zRot = sway;
		// The nod uses a different frequency, with a period of about 48 ticks, so the nod and the
		// sway drift in and out of phase.
		this.head.xRot = Mth.sin(state.ageInTicks * 0.13F) * 0.06F;
		// At the peak sway of 0.12, left becomes -0.50 and right becomes 0.50. The two vines open
		// and close together as mirror images.
		this.leftVine.zRot = -0.38F - sway;
		this.rightVine.zRot = 0.38F + sway;
	}
}
