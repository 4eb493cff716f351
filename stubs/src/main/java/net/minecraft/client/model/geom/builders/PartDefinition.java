// Stand-in for Minecraft: one part of a model being defined: its boxes, pose and named children.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public final class PartDefinition {
    private final List<ModelPart.Cube> cubes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<ModelPart.Cube> cubes, PartPose pose) {
        this.cubes = List.copyOf(cubes);
        this.pose = pose;
    }

    public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(cubes.cubes(), pose);
        children.put(name, child);
        return child;
    }

    /** Bakes the part, checking that every box's faces lie within the texture. */
    ModelPart bake(int textureWidth, int textureHeight) {
        for (ModelPart.Cube cube : cubes) {
            // The faces of a box take 2 * (depth + width) by depth + height pixels of texture.
            double right = cube.texU() + 2.0D * (Math.ceil(cube.depth()) + Math.ceil(cube.width()));
            double bottom = cube.texV() + Math.ceil(cube.depth()) + Math.ceil(cube.height());
            if (right > textureWidth || bottom > textureHeight) {
                throw new IllegalStateException("Box " + cube + " does not fit a " + textureWidth + "x" + textureHeight + " texture");
            }
        }
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((name, child) -> baked.put(name, child.bake(textureWidth, textureHeight)));
        return new ModelPart(cubes, baked, pose);
    }
}
