/*
 * Spawns skeleton-type mobs around players in the skeleton waste dimension from a hook that runs
 * at the end of every level tick. Every 80 game ticks, each player with fewer than 24 living
 * skeletons, strays, bogged or parched within a 64-block box gets up to four tries. The tries stop
 * at the first success, so each player gains at most one mob per run. trySpawnNear rolls a surface
 * point 24 to 56 blocks away and picks the mob type. canSpawnAt then checks the spot against that
 * type's own spawn box.
 */
package net.zalvilio.portals.world;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.zalvilio.portals.PortalsMod;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public final class SkeletonWasteSpawner {
	/**
	 * The loop runs once every 80 game ticks, four seconds at the normal 20 ticks per second.
	 */
	private static final int TICK_INTERVAL = 80;
	private static final int LOCAL_RADIUS = 64;
	/**
	 * Since each player gets at most one spawn per run, a lone player's box stops growing from
	 * this spawner once it reaches 24.
	 */
	private static final int LOCAL_LIMIT = 24;

	private SkeletonWasteSpawner() {
	}

	public static void register() {
		ServerTickEvents.END_LEVEL_TICK.register(SkeletonWasteSpawner::tick);
		PortalsMod.LOGGER.debug("Registered skeleton waste spawn support");
	}

	private static void tick(ServerLevel level) {
		if (!level.dimension().equals(ModDimensions.SKELETON_WASTE) || level.getDifficulty() == Difficulty.PEACEFUL || level.players().isEmpty()) {
			return;
		}
		if (level.getGameTime() % TICK_INTERVAL != 0) {
			return;
		}

		RandomSource random = level.getRandom();
		for (ServerPlayer player : level.players()) {
			if (countSkeletonFamily(level, player.blockPosition()) >= LOCAL_LIMIT) {
				continue;
			}
			// Breaking on the first success caps each player at one mob per run; failed tries cost
			// only position checks.
			for (int attempt = 0; attempt < 4; attempt++) {
				if (trySpawnNear(level, player, random)) {
					break;
				}
			}
		}
	}

	private static boolean trySpawnNear(ServerLevel level, ServerPlayer player, RandomSource random) {
		double angle = random.nextDouble() * Math.PI * 2.0D;
		// nextInt(33) gives 0 to 32, so the distance is 24 to 56 blocks inclusive.
		int distance = 24 + random.nextInt(33);
		int x = player.blockPosition().getX() + (int) Math.round(Math.cos(angle) * distance);
		int z = player.blockPosition().getZ() + (int) Math.round(Math.sin(angle) * distance);
		int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
		BlockPos pos = new BlockPos(x, y, z);
		// The type is chosen before the checks because canSpawnAt tests that type's own spawn box.
		EntityType<? extends Mob> type = randomSkeletonType(random);
		if (player.distanceToSqr(x + 0.5D, y, z + 0.5D) < 20 * 20 || !canSpawnAt(level, pos, type)) {
			return false;
		}
		return type.spawn(level, pos, EntitySpawnReason.NATURAL) != null;
	}

	private static EntityType<? extends Mob> randomSkeletonType(RandomSource random) {
		// A roll from 0 to 99 gives skeleton for 0 to 44 (45%), stray for 45 to 74 (30%), parched
		// for 75 to 89 (15%) and bogged for 90 to 99 (10%); for example, 80 yields parched.
		int roll = random.nextInt(100);
		if (roll < 45) {
			return EntityType.SKELETON;
		}
		if (roll < 75) {
			return EntityType.STRAY;
		}
		if (roll < 90) {
			return EntityType.PARCHED;
		}
		return EntityType.BOGGED;
	}

	private static boolean canSpawnAt(ServerLevel level, BlockPos pos, EntityType<?> type) {
		// The y bounds leave room for the floor block below and a two-block body above inside the
		// world's height range.
		if (pos.getY() <= level.getMinY() + 1 || pos.getY() >= level.getMaxY() - 2) {
			return false;
		}
		if (!level.isEmptyBlock(pos) || !level.isEmptyBlock(pos.above())) {
			return false;
		}
		if (!level.getFluidState(pos).isEmpty() || !level.getFluidState(pos.above()).isEmpty()) {
			return false;
		}
		if (level.getBlockState(pos.below()).isAir() || level.getBlockState(pos.below()).liquid()) {
			return false;
		}
		// The collision box comes from the chosen type, so the same spot can pass for one type and
		// fail for another.
		return level.noCollision(type.getSpawnAABB(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D));
	}

	private static int countSkeletonFamily(ServerLevel level, BlockPos center) {
		// One block inflated by 64 on each side gives a 129-block cube, vertical extent included.
		AABB bounds = new AABB(center).inflate(LOCAL_RADIUS);
		return level.getEntities((Entity) null, bounds, SkeletonWasteSpawner::isSkeletonFamily).size();
	}

	/**
	 * These are the same four types that randomSkeletonType produces, so the cap counts every mob
	 * this spawner can add along with any others of those types.
	 */
	private static boolean isSkeletonFamily(Entity entity) {
		EntityType<?> type = entity.getType();
		return entity.isAlive()
			&& (type == EntityType.SKELETON
				|| type == EntityType.STRAY
				|| type == EntityType.BOGGED
				|| type == EntityType.PARCHED);
	}
}
