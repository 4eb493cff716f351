// Stand-in for Minecraft: draws one kind of entity: reads the entity into a render state, then
// submits the drawing from that state alone.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected float shadowRadius;

    public abstract S createRenderState();

    public void extractRenderState(T entity, S state, float partialTick) {
        state.ageInTicks = entity.tickCount + partialTick;
        state.shadowRadius = shadowRadius;
    }

    /** Draws the state with the pose stack at the entity's feet. */
    public abstract void submit(S state, PoseStack poseStack, SubmitNodeCollector collector);
}
