// Stand-in for Minecraft: turns a mob's head and pitch toward what it wants to look at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    protected final Mob mob;
    private Vec3 wanted;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /**
     * Both limits are ignored and the head snaps, while Minecraft turns it at most this far each
     * tick.
     */
    public void setLookAt(Entity entity, float maxYRotSpeed, float maxXRotAngle) {
        setLookAt(entity.getX(), entity.getEyePosition().y, entity.getZ());
    }

    public void setLookAt(double x, double y, double z) {
        this.wanted = new Vec3(x, y, z);
    }

    public void tick() {
        if (wanted == null) {
            return;
        }
        Vec3 eye = mob.getEyePosition();
        double dx = wanted.x - eye.x;
        double dy = wanted.y - eye.y;
        double dz = wanted.z - eye.z;
        mob.setYHeadRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        mob.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        wanted = null;
    }
}
