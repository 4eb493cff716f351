// Stand-in for Minecraft: collects what a renderer draws (a posed model with its render type, or an
// item) with the pose matrix it is drawn at, so the drawing can be read.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;

public final class SubmitNodeCollector {
    private final List<Submit> submits = new ArrayList<>();

    public void submitModel(EntityModel<?> model, Identifier texture, PoseStack poseStack) {
        submits.add(new Submit(model, model.renderType(texture), new Matrix4f(poseStack.last()), false));
    }

    /** An item is drawn from its own model, so it has no render type here. */
    public void submitItem(ItemStack item, PoseStack poseStack, boolean fullBright) {
        submits.add(new Submit(item, null, new Matrix4f(poseStack.last()), fullBright));
    }

    public List<Submit> submits() {
        return Collections.unmodifiableList(submits);
    }

    /** drawn is the EntityModel or the ItemStack. */
    public record Submit(Object drawn, RenderType renderType, Matrix4f pose, boolean fullBright) {
    }
}
