// Stand-in for Minecraft: turns a mob's wish to walk somewhere, or to strafe, into its movement input.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {
    protected final Mob mob;
    private double wantedX;
    private double wantedZ;
    private double speedModifier;
    private float strafeForwards;
    private float strafeRight;
    private Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPosition(double x, double y, double z, double speedModifier) {
        this.wantedX = x;
        this.wantedZ = z;
        this.speedModifier = speedModifier;
        this.operation = Operation.MOVE_TO;
    }

    /** Moves forward (negative: back) and to the side (positive: right) relative to the facing. */
    public void strafe(float forward, float sideways) {
        this.strafeForwards = forward;
        this.strafeRight = sideways;
        this.operation = Operation.STRAFE;
    }

    public void tick() {
        switch (operation) {
            case STRAFE -> {
                mob.zza = strafeForwards;
                mob.xxa = strafeRight;
                operation = Operation.WAIT;
            }
            case MOVE_TO -> {
                double dx = wantedX - mob.getX();
                double dz = wantedZ - mob.getZ();
                if (dx * dx + dz * dz < 1.0E-4D) {
                    mob.zza = 0.0F;
                } else {
                    // The yaw snaps to the target and the wanted y is ignored, while Minecraft
                    // turns at most 90 degrees a tick and jumps toward higher targets.
                    mob.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
                    mob.zza = (float) speedModifier;
                }
                mob.xxa = 0.0F;
                operation = Operation.WAIT;
            }
            case WAIT -> {
                mob.zza = 0.0F;
                mob.xxa = 0.0F;
            }
        }
    }

    private enum Operation {
        WAIT,
        MOVE_TO,
        STRAFE
    }
}
