// Stand-in for Minecraft: a boat-like vehicle steered by its first passenger; it moves by its motion
// under its gravity and drops its item when broken.
package net.minecraft.world.entity.vehicle.boat;

import java.util.function.Supplier;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public abstract class AbstractBoat extends Entity {
    private final Supplier<Item> dropItem;
    private boolean inputLeft;
    private boolean inputRight;
    private boolean inputUp;
    private boolean inputDown;
    private boolean paddleLeft;
    private boolean paddleRight;

    protected AbstractBoat(EntityType<? extends AbstractBoat> type, Level level, Supplier<Item> dropItem) {
        super(type, level);
        this.dropItem = dropItem;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.04D;
    }

    @Override
    public Entity getControllingPassenger() {
        return getFirstPassenger() instanceof LivingEntity living ? living : null;
    }

    /** The rider's keys: left, right, forward, back. */
    public void setInput(boolean left, boolean right, boolean up, boolean down) {
        this.inputLeft = left;
        this.inputRight = right;
        this.inputUp = up;
        this.inputDown = down;
    }

    public void setPaddleState(boolean left, boolean right) {
        this.paddleLeft = left;
        this.paddleRight = right;
    }

    @Override
    public void tick() {
        super.tick();
        setDeltaMovement(getDeltaMovement().add(0.0D, -getGravity(), 0.0D));
        move(getDeltaMovement());
    }
}
