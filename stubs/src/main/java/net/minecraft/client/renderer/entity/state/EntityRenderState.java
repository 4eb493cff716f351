// Stand-in for Minecraft: what a renderer read from an entity for one frame.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    /** The entity's age in ticks, with the partial tick. */
    public float ageInTicks;
    public float shadowRadius;
}
