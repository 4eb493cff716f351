// Stand-in for Minecraft: the render state of an iron golem: its attack swing, flower offering and cracks.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.Crackiness;

public class IronGolemRenderState extends LivingEntityRenderState {
    public float attackTicksRemaining;
    public int offerFlowerTick;
    public Crackiness.Level crackiness = Crackiness.Level.NONE;
}
