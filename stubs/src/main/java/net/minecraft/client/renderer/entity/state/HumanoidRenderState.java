// Stand-in for Minecraft: the render state of an entity drawn with a person's shape.
package net.minecraft.client.renderer.entity.state;

public class HumanoidRenderState extends LivingEntityRenderState {
}
