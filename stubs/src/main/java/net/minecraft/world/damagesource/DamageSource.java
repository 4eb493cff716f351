// Stand-in for Minecraft: what hurt an entity: the kind of damage, the entity that dealt it directly and
// the one it is credited to.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String type, Entity directEntity, Entity causingEntity) {
    public Entity getDirectEntity() {
        return directEntity;
    }

    public Entity getEntity() {
        return causingEntity;
    }

    public boolean is(String kind) {
        return type.equals(kind);
    }
}
