// Stand-in for Minecraft: the render state of a living entity: its body turn, head turn and walk cycle.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot;
    /** The head's yaw relative to the body, in degrees. */
    public float yRot;
    /** The head's pitch, in degrees. */
    public float xRot;
    public float walkAnimationPos;
    public float walkAnimationSpeed;
}
