// Stand-in for Minecraft: holds a renderer per entity type, made by the providers given to
// EntityRendererRegistry, and renders an entity into what it drew.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public final class EntityRenderDispatcher {
    private final EntityRendererProvider.Context context = new EntityRendererProvider.Context();
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();

    public EntityRenderer<?, ?> getRenderer(EntityType<?> type) {
        return renderers.computeIfAbsent(type, t -> {
            EntityRendererProvider<?> provider = EntityRendererRegistry.get(t);
            if (provider == null) {
                throw new IllegalArgumentException("No renderer registered for " + t);
            }
            return provider.create(context);
        });
    }

    /**
     * Renders the entity at partialTick: createRenderState, extractRenderState, then submit on a fresh
     * pose stack at the entity's feet. Returns the state and what was drawn, with each pose.
     */
    @SuppressWarnings("unchecked")
    public Rendered render(Entity entity, float partialTick) {
        EntityRenderer<Entity, EntityRenderState> renderer = (EntityRenderer<Entity, EntityRenderState>) getRenderer(entity.getType());
        EntityRenderState state = renderer.createRenderState();
        renderer.extractRenderState(entity, state, partialTick);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        renderer.submit(state, new PoseStack(), collector);
        return new Rendered(state, collector.submits());
    }

    public record Rendered(EntityRenderState state, List<SubmitNodeCollector.Submit> submits) {
    }
}
