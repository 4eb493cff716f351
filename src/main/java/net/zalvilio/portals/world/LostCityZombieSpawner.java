/*
 * Spawns zombies around each player in the lost city dimension from a hook that runs at the end of
 * every level tick. Every 30 game ticks, each player whose surrounding 96-block box holds fewer
 * than 120 living zombies gets 18 placement tries. For each try, trySpawnNear picks a random point
 * on a ring 16 to 72 blocks out and drops it onto the surface. canSpawnAt then checks height
 * bounds, headroom, fluids, floor and collision before the zombie is spawned. The hook only runs
 * after register has been called.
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
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public final class LostCityZombieSpawner {
	private static final int TICK_INTERVAL = 30;
	private static final int LOCAL_RADIUS = 96;
	/**
	 * The cap is checked once before a batch, not between tries, so a player at 119 zombies can
	 * reach 137 after a full batch of 18.
	 */
	private static final int LOCAL_LIMIT = 120;
	/**
	 * All tries run whether or not earlier ones succeed.
	 */
	private static final int SPAWN_ATTEMPTS = 18;
	private static final int MIN_DISTANCE = 16;
	private static final int MAX_DISTANCE = 72;

	private LostCityZombieSpawner() {
	}

	public static void register() {
		ServerTickEvents.END_LEVEL_TICK.register(LostCityZombieSpawner::tick);
		PortalsMod.LOGGER.debug("Registered lost city zombie horde support");
	}

	private static void tick(ServerLevel level) {
		if (!level.dimension().equals(ModDimensions.LOST_CITY) || level.getDifficulty() == Difficulty.PEACEFUL || level.players().isEmpty()) {
			return;
		}
		// The dimension and player checks run first, so the modulo is only reached for the lost
		// city level when it has players.
		if (level.getGameTime() % TICK_INTERVAL != 0) {
			return;
		}

		RandomSource random = level.getRandom();
		for (ServerPlayer player : level.players()) {
			if (countZombies(level, player.blockPosition()) >= LOCAL_LIMIT) {
				continue;
			}
			for (int attempt = 0; attempt < SPAWN_ATTEMPTS; attempt++) {
				trySpawnNear(level, player, random);
			}
		}
	}

	private static boolean trySpawnNear(ServerLevel level, ServerPlayer player, RandomSource random) {
		double angle = random.nextDouble() * Math.PI * 2.0D;
		// nextInt(57) gives 0 to 56, so the distance is 16 to 72 blocks inclusive.
		int distance = MIN_DISTANCE + random.nextInt(MAX_DISTANCE - MIN_DISTANCE + 1);
		int x = player.blockPosition().getX() + (int) Math.round(Math.cos(angle) * distance);
		int z = player.blockPosition().getZ() + (int) Math.round(Math.sin(angle) * distance);
		// The heightmap gives the first free block above the highest non-leaf motion-blocking
		// block, so spawns land on open surfaces or roofs, never under cover.
		int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
		BlockPos pos = new BlockPos(x, y, z);
		// Rounding the column and using the player's fractional position can bring a point at the
		// inner edge of the ring under 16 blocks, so it is rechecked here.
		if (player.distanceToSqr(x + 0.5D, y, z + 0.5D) < MIN_DISTANCE * MIN_DISTANCE || !canSpawnAt(level, pos)) {
			return false;
		}
		// A null result means the spawn failed; tick ignores the returned flag.
		return EntityType.ZOMBIE.spawn(level, pos, EntitySpawnReason.NATURAL) != null;
	}

	private static boolean canSpawnAt(ServerLevel level, BlockPos pos) {
		// Keeping y above minY+1 and below maxY-2 leaves the floor block and the two-block body
		// inside the world's height range.
		if (pos.getY() <= level.getMinY() + 1 || pos.getY() >= level.getMaxY() - 2) {
			return false;
		}
		if (!level.isEmptyBlock(pos) || !level.isEmptyBlock(pos.above())) {
			return false;
		}
		if (!level.getFluidState(pos).isEmpty() || !level.getFluidState(pos.above()).isEmpty()) {
			return false;
		}
		// The block underneath must be neither air nor liquid, so the zombie has something to
		// stand on.
		if (level.getBlockState(pos.below()).isAir() || level.getBlockState(pos.below()).liquid()) {
			return false;
		}
		return level.noCollision(EntityType.ZOMBIE.getSpawnAABB(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D));
	}

	private static int countZombies(ServerLevel level, BlockPos center) {
		// One block inflated by 96 on every side gives a 193-block cube, vertical extent included.
		AABB bounds = new AABB(center).inflate(LOCAL_RADIUS);
		return level.getEntities((Entity) null, bounds, LostCityZombieSpawner::isZombie).size();
	}

	private static boolean isZombie(Entity entity) {
		// Dead zombies and other zombie-like types do not count toward the cap.
		return entity.isAlive() && entity.getType() == EntityType.ZOMBIE;
	}
}
