// Stand-in for Minecraft: the render state of a boat-like vehicle: which way it faces.
package net.minecraft.client.renderer.entity.state;

public class BoatRenderState extends EntityRenderState {
    public float yRot;
}
