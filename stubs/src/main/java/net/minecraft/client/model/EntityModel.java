// Stand-in for Minecraft: an entity's model: its baked parts, posed from a render state by setupAnim.
package net.minecraft.client.model;

import java.util.function.Function;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

public abstract class EntityModel<S extends EntityRenderState> {
    private final ModelPart root;
    private final Function<Identifier, RenderType> renderType;

    protected EntityModel(ModelPart root, Function<Identifier, RenderType> renderType) {
        this.root = root;
        this.renderType = renderType;
    }

    public ModelPart root() {
        return root;
    }

    public RenderType renderType(Identifier texture) {
        return renderType.apply(texture);
    }

    /** Starts every part from its baked pose; subclasses then move their parts for the state. */
    public void setupAnim(S state) {
        root.resetPose();
    }
}
