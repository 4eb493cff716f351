// Stand-in for Minecraft: the damage sources of a level.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Kinds are plain strings, matched by DamageSource.is(String); Minecraft keys them by damage-type
 * registry entries.
 */
public final class DamageSources {
    public DamageSource fall() {
        return new DamageSource("fall", null, null);
    }

    public DamageSource lightningBolt() {
        return new DamageSource("lightning_bolt", null, null);
    }

    public DamageSource cactus() {
        return new DamageSource("cactus", null, null);
    }

    public DamageSource generic() {
        return new DamageSource("generic", null, null);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource("player_attack", player, player);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource("mob_attack", mob, mob);
    }

    public DamageSource explosion(Entity source, Entity attacker) {
        return new DamageSource("explosion", source, attacker);
    }

    public DamageSource fireball(Entity fireball, Entity owner) {
        return new DamageSource("fireball", fireball, owner == null ? fireball : owner);
    }
}
