// Stand-in for Minecraft: a living entity's walk cycle, driven by how far it moves each tick.
package net.minecraft.world.entity;

public final class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    public void update(float distanceMoved) {
        speedOld = speed;
        float target = Math.min(distanceMoved * 4.0F, 1.0F);
        speed += (target - speed) * 0.4F;
        position += speed;
    }

    public float speed(float partialTick) {
        return speedOld + (speed - speedOld) * partialTick;
    }

    public float position(float partialTick) {
        return position - speed * (1.0F - partialTick);
    }
}
