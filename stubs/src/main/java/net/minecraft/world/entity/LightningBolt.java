// Stand-in for Minecraft: a lightning bolt; unless it is only for show it hurts what stands near it
// once, and it fades after a second.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    public void setVisualOnly(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    @Override
    public void tick() {
        super.tick();
        if (tickCount == 1 && !visualOnly && level() instanceof ServerLevel level) {
            for (Entity entity : level.getEntities(this, getBoundingBox().inflate(3.0D), Entity::isAlive)) {
                entity.hurtServer(level, level.damageSources().lightningBolt(), 5.0F);
            }
        }
        if (tickCount >= 20) {
            discard();
        }
    }
}
