// Stand-in for Minecraft: a model of a person's shape (head, body, arms, legs) that looks where the
// entity looks and swings its arms and legs as it walks.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.Mth;

public class HumanoidModel<S extends HumanoidRenderState> extends EntityModel<S> {
    protected final ModelPart head;
    protected final ModelPart rightArm;
    protected final ModelPart leftArm;
    protected final ModelPart rightLeg;
    protected final ModelPart leftLeg;

    /** The root must have the parts head, right_arm, left_arm, right_leg and left_leg. */
    public HumanoidModel(ModelPart root) {
        super(root, RenderTypes::entityCutout);
        this.head = root.getChild("head");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    @Override
    public void setupAnim(S state) {
        super.setupAnim(state);
        head.yRot = state.yRot * Mth.DEG_TO_RAD;
        head.xRot = state.xRot * Mth.DEG_TO_RAD;
        // Arms and legs swing against each other, as far as the walk is fast.
        float swing = Mth.cos(state.walkAnimationPos * 0.6F) * state.walkAnimationSpeed;
        rightArm.xRot = swing * 0.8F;
        leftArm.xRot = -swing * 0.8F;
        rightLeg.xRot = -swing * 1.2F;
        leftLeg.xRot = swing * 1.2F;
    }
}
