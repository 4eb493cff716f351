/*
 * Client entry point that runs once at start. It registers three model layers with their
 * body-layer builders and attaches a renderer to each of the five mod entity types. It then
 * installs the cloud sound manager and the Alpha texture pack switcher.
 */
package net.zalvilio.portals.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.zalvilio.portals.client.model.GiantRoseModel;
import net.zalvilio.portals.client.model.MagicCloudModel;
import net.zalvilio.portals.client.model.NotchModel;
import net.zalvilio.portals.client.renderer.GiantRoseRenderer;
import net.zalvilio.portals.client.renderer.IronGiantRenderer;
import net.zalvilio.portals.client.renderer.MagicCloudRenderer;
import net.zalvilio.portals.client.renderer.NotchRenderer;
import net.zalvilio.portals.client.sound.MagicCloudSoundManager;
import net.zalvilio.portals.registry.ModEntityTypes;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;

public final class PortalsClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ModelLayerRegistry.registerModelLayer(GiantRoseModel.LAYER_LOCATION, GiantRoseModel::createBodyLayer);
        ModelLayerRegistry.registerModelLayer(MagicCloudModel.LAYER_LOCATION, MagicCloudModel::createBodyLayer);
        ModelLayerRegistry.registerModelLayer(NotchModel.LAYER_LOCATION, NotchModel::createBodyLayer);
        EntityRendererRegistry.register(ModEntityTypes.NOTCH, NotchRenderer::new);
        // The fireball has no model of its own; it is drawn as its item sprite at three times
        // normal scale, always full-bright regardless of light level.
        EntityRendererRegistry.register(
                ModEntityTypes.NOTCH_FIREBALL,
                context -> new ThrownItemRenderer<>(context, 3.0F, true));
        EntityRendererRegistry.register(ModEntityTypes.IRON_GIANT, IronGiantRenderer::new);
        EntityRendererRegistry.register(ModEntityTypes.GIANT_ROSE, GiantRoseRenderer::new);
        EntityRendererRegistry.register(ModEntityTypes.MAGIC_CLOUD, MagicCloudRenderer::new);
        MagicCloudSoundManager.register();
        // Adds the end-of-tick hook that switches the managed resource packs as the player enters
        // or leaves the Alpha dimension.
        AlphaTexturePackManager.register();
    }
}
