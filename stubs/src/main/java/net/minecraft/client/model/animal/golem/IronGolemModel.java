// Stand-in for Minecraft: the iron golem's model: head, body, long arms and legs; it looks around,
// walks, raises its arms while attacking and holds one out when offering a flower.
package net.minecraft.client.model.animal.golem;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.IronGolemRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.Mth;

public class IronGolemModel extends EntityModel<IronGolemRenderState> {
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public IronGolemModel(ModelPart root) {
        super(root, RenderTypes::entityCutout);
        this.head = root.getChild("head");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    /** A plain blocky golem, 48 pixels tall with its feet on the ground line y 24; a 128x128 texture. */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F), PartPose.offset(0.0F, -16.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 32).addBox(-8.0F, 0.0F, -5.0F, 16.0F, 14.0F, 10.0F), PartPose.offset(0.0F, -16.0F, 0.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(64, 0).addBox(-4.0F, 0.0F, -2.0F, 4.0F, 28.0F, 4.0F), PartPose.offset(-8.0F, -16.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(64, 40).addBox(0.0F, 0.0F, -2.0F, 4.0F, 28.0F, 4.0F), PartPose.offset(8.0F, -16.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(96, 0).addBox(-3.0F, 0.0F, -3.0F, 6.0F, 26.0F, 6.0F), PartPose.offset(-4.0F, -2.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(96, 40).addBox(-3.0F, 0.0F, -3.0F, 6.0F, 26.0F, 6.0F), PartPose.offset(4.0F, -2.0F, 0.0F));
        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void setupAnim(IronGolemRenderState state) {
        super.setupAnim(state);
        head.yRot = state.yRot * Mth.DEG_TO_RAD;
        head.xRot = state.xRot * Mth.DEG_TO_RAD;
        float swing = Mth.cos(state.walkAnimationPos * 0.6F) * state.walkAnimationSpeed;
        rightLeg.xRot = -swing * 1.2F;
        leftLeg.xRot = swing * 1.2F;
        // Minecraft moves the arms along a triangle wave of the attack ticks and sways the offered
        // flower; this stub drops the arms in a straight line (10 ticks left gives -2 radians, 5
        // gives -1) and holds the flower arm still.
        if (state.attackTicksRemaining > 0.0F) {
            // Both arms go up at the blow and come down as the attack ticks run out.
            float raise = -2.0F * state.attackTicksRemaining / 10.0F;
            rightArm.xRot = raise;
            leftArm.xRot = raise;
        } else {
            rightArm.xRot = state.offerFlowerTick > 0 ? -0.8F : swing * 0.8F;
            leftArm.xRot = -swing * 0.8F;
        }
    }
}
