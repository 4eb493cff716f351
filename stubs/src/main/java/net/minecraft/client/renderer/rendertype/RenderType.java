// Stand-in for Minecraft: how a model is drawn: a kind of drawing and the texture it uses.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) {
}
