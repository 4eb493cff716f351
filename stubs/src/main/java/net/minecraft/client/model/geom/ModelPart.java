// Stand-in for Minecraft: a baked model part: its boxes, its named children and its pose, which
// animation changes and resetPose puts back to the baked one.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public final class ModelPart {
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private final PartPose initialPose;
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children, PartPose initialPose) {
        this.cubes = List.copyOf(cubes);
        this.children = Map.copyOf(children);
        this.initialPose = initialPose;
        resetPose();
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    public List<Cube> cubes() {
        return cubes;
    }

    /** Puts this part and every part below it back in its baked pose. */
    public void resetPose() {
        x = initialPose.x();
        y = initialPose.y();
        z = initialPose.z();
        xRot = initialPose.xRot();
        yRot = initialPose.yRot();
        zRot = initialPose.zRot();
        children.values().forEach(ModelPart::resetPose);
    }

    /** A box in pixels, whose faces are cut from the texture starting at texU, texV. */
    public record Cube(int texU, int texV, float minX, float minY, float minZ, float width, float height, float depth) {
    }
}
