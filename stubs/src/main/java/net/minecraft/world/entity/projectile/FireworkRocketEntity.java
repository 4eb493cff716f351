// Stand-in for Minecraft: a firework rocket that rises for its flight time and then bursts.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.level.Level;

public class FireworkRocketEntity extends Projectile {
    private final ItemStack rocket;
    private int lifetime;

    public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) {
        super(type, level);
        this.rocket = ItemStack.EMPTY;
    }

    public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack rocket) {
        super(EntityType.FIREWORK_ROCKET, level);
        this.rocket = rocket.copyWithCount(1);
        snapTo(x, y, z, 0.0F, 0.0F);
        Fireworks fireworks = rocket.get(DataComponents.FIREWORKS);
        int flight = fireworks == null ? 1 : fireworks.flightDuration() + 1;
        this.lifetime = 10 * flight + random.nextInt(6) + random.nextInt(7);
        setDeltaMovement(random.nextGaussian() * 0.001D, 0.05D, random.nextGaussian() * 0.001D);
    }

    @Override
    public void tick() {
        super.tick();
        setDeltaMovement(getDeltaMovement().multiply(1.15D, 1.0D, 1.15D).add(0.0D, 0.04D, 0.0D));
        setPos(position().add(getDeltaMovement()));
        if (tickCount > lifetime) {
            // Minecraft tells clients to show the full burst and damages nearby entities when the
            // rocket carries explosions; here one firework particle is sent and nothing is hurt.
            if (level() instanceof ServerLevel level) {
                level.sendParticles(ParticleTypes.FIREWORK, getX(), getY(), getZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
            discard();
        }
    }
}
