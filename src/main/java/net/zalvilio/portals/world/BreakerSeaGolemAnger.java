/*
 * Makes iron golems hostile in two dimensions from a level-end tick handler that runs every 20
 * game ticks, only on non-peaceful levels that have players. In the Breaker Sea, golems near a
 * player that have no live target attack that player. In Laputa, golems and GiantRoseEntity
 * instances around each player are aimed at the nearest attackable member of the other side.
 * nearestAttackable picks that member, and shouldReplaceTarget decides whether it may displace the
 * current target.
 */
package net.zalvilio.portals.world;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.zalvilio.portals.PortalsMod;
import net.zalvilio.portals.entity.GiantRoseEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.phys.AABB;

public final class BreakerSeaGolemAnger {
	private static final int TICK_INTERVAL = 20;
	private static final int LOCAL_RADIUS = 64;
	private static final int LAPUTA_BATTLE_RADIUS = 96;

	private BreakerSeaGolemAnger() {
	}

	public static void register() {
		ServerTickEvents.END_LEVEL_TICK.register(BreakerSeaGolemAnger::tick);
		PortalsMod.LOGGER.debug("Registered breaker sea iron golem anger support");
	}

	private static void tick(ServerLevel level) {
		if (level.getDifficulty() == Difficulty.PEACEFUL || level.players().isEmpty()) {
			return;
		}
		if (level.getGameTime() % TICK_INTERVAL != 0L) {
			return;
		}

		if (level.dimension().equals(ModDimensions.LAPUTA)) {
			tickLaputaRoseWar(level);
			return;
		}

		if (!level.dimension().equals(ModDimensions.BREAKER_SEA)) {
			return;
		}

		for (ServerPlayer player : level.players()) {
			// An AABB built from a block position is a one-block cube, so inflating it by 64 gives
			// a box 129 blocks wide on each axis.
			AABB bounds = new AABB(player.blockPosition()).inflate(LOCAL_RADIUS);
			List<IronGolem> golems = level.getEntitiesOfClass(IronGolem.class, bounds, LivingEntity::isAlive);
			for (IronGolem golem : golems) {
				// A golem that already has a live target keeps it, so when several players are
				// near, the first player in the list to reach an idle golem claims it.
				if (golem.getTarget() == null || !golem.getTarget().isAlive()) {
					golem.setTarget(player);
				}
			}
		}
	}

	private static void tickLaputaRoseWar(ServerLevel level) {
		for (ServerPlayer player : level.players()) {
			// Fighters are found around each player, but their opponents are searched for around
			// the fighter itself, so an opponent counts if it is within 96 blocks of the fighter,
			// even when it is farther from the player.
			AABB bounds = new AABB(player.blockPosition()).inflate(LAPUTA_BATTLE_RADIUS);
			List<IronGolem> golems = level.getEntitiesOfClass(IronGolem.class, bounds, LivingEntity::isAlive);
			for (IronGolem golem : golems) {
				GiantRoseEntity rose = nearestAttackable(
					level,
					GiantRoseEntity.class,
					golem,
					new AABB(golem.blockPosition()).inflate(LAPUTA_BATTLE_RADIUS));
				// A golem chasing a player switches to a rose, but a golem already chasing a live
				// rose keeps it even if another rose is closer.
				if (rose != null && shouldReplaceTarget(golem.getTarget(), GiantRoseEntity.class)) {
					golem.setTarget(rose);
				}
			}

			List<GiantRoseEntity> roses = level.getEntitiesOfClass(GiantRoseEntity.class, bounds, LivingEntity::isAlive);
			for (GiantRoseEntity rose : roses) {
				IronGolem golem = nearestAttackable(
					level,
					IronGolem.class,
					rose,
					new AABB(rose.blockPosition()).inflate(LAPUTA_BATTLE_RADIUS));
				if (golem != null && shouldReplaceTarget(rose.getTarget(), IronGolem.class)) {
					rose.setTarget(golem);
				}
			}
		}
	}

	private static <T extends LivingEntity> T nearestAttackable(
		ServerLevel level,
		Class<T> targetClass,
		LivingEntity attacker,
		AABB bounds) {
		T nearest = null;
		double nearestDistance = Double.MAX_VALUE;
		// Candidates must be alive and pass the attacker's canAttack check. The strict less-than
		// keeps the first of several equally distant candidates, and the method returns null when
		// none qualify.
		List<T> candidates = level.getEntitiesOfClass(targetClass, bounds, target -> target.isAlive() && attacker.canAttack(target));
		for (T candidate : candidates) {
			double distance = attacker.distanceToSqr(candidate);
			if (distance < nearestDistance) {
				nearest = candidate;
				nearestDistance = distance;
			}
		}
		return nearest;
	}

	/**
	 * Returns true when the target is missing, dead or of another class; for example, a rose
	 * targeting a player returns true for IronGolem.class.
	 */
	private static boolean shouldReplaceTarget(LivingEntity target, Class<? extends LivingEntity> preferredTargetClass) {
		return target == null || !target.isAlive() || !preferredTargetClass.isInstance(target);
	}
}
