/*
 * Drives the magic cloud and the cloud block through one server, seeded 23, that every test in the
 * class shares, so each test works at its own coordinates to keep clear of the others. Tests spawn
 * a ridden cloud with ridden, steer it through look and the rider's zza and xxa inputs, tick the
 * server, and read the cloud's velocity with speed. The trail part of the first test builds a
 * separate client with its own level, player and cloud to count the particles the cloud leaves.
 */
package net.zalvilio.portals.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.fabricmc.loader.impl.StandInLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.zalvilio.portals.TestHost;
import net.zalvilio.portals.registry.ModBlocks;
import net.zalvilio.portals.registry.ModEntityTypes;
import net.zalvilio.portals.registry.ModItems;

class MagicCloudTest {
    /**
     * Started when the class loads and never stopped, so its world keeps every cloud, block and
     * sheep that earlier tests left.
     */
    private static final MinecraftServer SERVER = TestHost.startServer(23L);
    private static final ServerLevel LEVEL = SERVER.overworld();

    /** Sets where the rider looks; a rider's head turns with it. */
    private static void look(Player rider, float yRot, float xRot) {
        rider.setYRot(yRot);
        rider.setYHeadRot(yRot);
        rider.setXRot(xRot);
    }

    /**
     * Spawns a cloud at height 100 over the given x and z and makes a newly joined player at the
     * same spot its rider; the assertion fails the test if riding is refused.
     */
    private static MagicCloudEntity ridden(double x, double z) {
        MagicCloudEntity cloud = ModEntityTypes.MAGIC_CLOUD.spawn(LEVEL, BlockPos.containing(x, 100.0D, z), EntitySpawnReason.COMMAND);
        assertTrue(TestHost.join(LEVEL, x, 100.0D, z).startRiding(cloud));
        return cloud;
    }

    /**
     * Length of the per-tick velocity, in blocks per tick.
     */
    private static double speed(Entity entity) {
        return entity.getDeltaMovement().length();
    }

    @Test
    void theMagicCloudIsPlacedRiddenCoastsBrakesAndLeavesATrail() throws Exception {
        // The player stands a few blocks north of the spot where the cloud item is used.
        ServerPlayer player = TestHost.join(LEVEL, 0.5D, 64.0D, -2.5D);
        ItemStack item = new ItemStack(ModItems.MAGIC_CLOUD);
        player.setItemInHand(InteractionHand.MAIN_HAND, item);
        BlockPos ground = new BlockPos(0, 63, 0);
        // Using the item on the top face of the block at 0, 63, 0 places a cloud there; the search
        // box grows that block by 2 in each direction.
        player.gameMode.useItemOn(player, LEVEL, item, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(0.5D, 64.0D, 0.5D), Direction.UP, ground));
        List<MagicCloudEntity> placed = LEVEL.getEntitiesOfClass(MagicCloudEntity.class, new AABB(ground).inflate(2.0D), e -> true);
        assertEquals(1, placed.size());
        // Placing spends the single item in the stack.
        assertTrue(item.isEmpty());
        MagicCloudEntity cloud = placed.get(0);
        assertTrue(player.startRiding(cloud));

        // Pitch -30 looks upward, so holding forward makes the cloud climb as it flies.
        look(player, 0.0F, -30.0F);
        player.zza = 1.0F;
        double startY = cloud.getY();
        double last = 0.0D;
        // For 40 ticks the speed must never drop and never pass 1.25. It ends at the 1.25 cap,
        // pointing along the look direction and more than 15 blocks higher than it started.
        for (int i = 0; i < 40; i++) {
            TestHost.tick(SERVER, 1);
            assertTrue(speed(cloud) >= last && speed(cloud) <= 1.25D, "speed " + speed(cloud));
            last = speed(cloud);
        }
        assertEquals(1.25D, speed(cloud), 1.0E-3D);
        // Comparing the unit velocity with the unit look vector checks direction only; the speed
        // is checked on the line before.
        assertEquals(0.0D, cloud.getDeltaMovement().normalize().distanceTo(player.getLookAngle()), 1.0E-3D);
        assertTrue(cloud.getY() > startY + 15.0D, "climbed to " + cloud.getY());

        // The forward key handed on by the last ride tick still counts once; then 8 ticks of coasting.
        player.zza = 0.0F;
        TestHost.tick(SERVER, 1);
        // Each tick's speed divided by the previous tick's must be 0.94 for eight ticks and 0.78
        // on the ninth. Starting near 1.25, eight ticks at 0.94 leave about 0.76, and one more at
        // 0.78 leaves about 0.59.
        for (int i = 0; i < 9; i++) {
            double before = speed(cloud);
            TestHost.tick(SERVER, 1);
            assertEquals(i < 8 ? 0.94D : 0.78D, speed(cloud) / before, 1.0E-9D, "tick " + i);
        }

        // The client half uses a new client level and a new local player.
        StandInLoader.startClient();
        Minecraft mc = new Minecraft(Files.createTempDirectory("portals-client"));
        mc.level = new ClientLevel(Level.OVERWORLD, new DimensionType(-64, 384, true, false), new RegistryAccess(Map.of()), Difficulty.NORMAL);
        mc.player = new LocalPlayer(mc.level);
        // The client cloud is created with the load reason, placed at 0.5, 100, 0.5 and added
        // before the player that rides it.
        MagicCloudEntity clientCloud = ModEntityTypes.MAGIC_CLOUD.create(mc.level, EntitySpawnReason.LOAD);
        clientCloud.snapTo(0.5D, 100.0D, 0.5D, 0.0F, 0.0F);
        mc.level.addFreshEntity(clientCloud);
        mc.level.addFreshEntity(mc.player);
        mc.player.startRiding(clientCloud);
        mc.player.zza = 1.0F;
        // While moving, each client tick adds at least three cloud puffs, so after tick i the
        // total is at least 3 times i.
        for (int i = 1; i <= 5; i++) {
            mc.tick();
            assertTrue(mc.level.shownParticles().size() >= 3 * i);
        }
        // Every puff must be a cloud particle at a smaller z than the cloud's current position.
        assertTrue(mc.level.shownParticles().stream().allMatch(p -> p.particle() == ParticleTypes.CLOUD
                && p.position().z < clientCloud.getZ()), "puffs trail behind");
        // With the key released, thirty ticks let the cloud slow down; the puff count is then
        // taken before one more tick.
        mc.player.zza = 0.0F;
        for (int i = 0; i < 30; i++) {
            mc.tick();
        }
        int puffs = mc.level.shownParticles().size();
        mc.tick();
        // By then the speed is under 0.08 and that tick adds no puff, so the trail stops once the
        // cloud is slow.
        assertTrue(speed(clientCloud) < 0.08D);
        assertEquals(puffs, mc.level.shownParticles().size());
    }

    @Test
    void theCloudBlockCatchesFallsAndSlowsWalkersUnlessSneaking() {
        // A cloud block sits eight blocks below one sheep, and a second sheep is spawned at the
        // same height four blocks west over ground, so both fall the same distance.
        BlockPos cloudBlock = new BlockPos(-40, 63, 40);
        LEVEL.setBlockAndUpdate(cloudBlock, ModBlocks.CLOUD_BLOCK.defaultBlockState());
        Sheep onCloud = EntityType.SHEEP.spawn(LEVEL, cloudBlock.above(8), EntitySpawnReason.COMMAND);
        Sheep onGrass = EntityType.SHEEP.spawn(LEVEL, new BlockPos(-44, 71, 40), EntitySpawnReason.COMMAND);
        Vec3 fall = Vec3.ZERO;
        // Until the sheep lands, fall holds the velocity from the tick before, so after the loop
        // it is the speed the sheep had just before landing.
        while (!onCloud.onGround()) {
            fall = onCloud.getDeltaMovement();
            TestHost.tick(SERVER, 1);
        }
        assertEquals(onCloud.getMaxHealth(), onCloud.getHealth());
        assertTrue(onGrass.getHealth() < onGrass.getMaxHealth(), "the same fall hurts on grass");
        // The landing tick bounces it up at 0.24 of its fall speed; then gravity and drag act as on every tick.
        assertEquals((-fall.y * 0.24D - onCloud.getGravity()) * 0.98D, onCloud.getDeltaMovement().y, 1.0E-9D);

        // Two more cloud blocks, four and eight blocks east, each get a sheep on top; only the
        // second sheep sneaks.
        LEVEL.setBlockAndUpdate(cloudBlock.east(4), ModBlocks.CLOUD_BLOCK.defaultBlockState());
        LEVEL.setBlockAndUpdate(cloudBlock.east(8), ModBlocks.CLOUD_BLOCK.defaultBlockState());
        Sheep walker = EntityType.SHEEP.spawn(LEVEL, cloudBlock.east(4).above(), EntitySpawnReason.COMMAND);
        Sheep sneaker = EntityType.SHEEP.spawn(LEVEL, cloudBlock.east(8).above(), EntitySpawnReason.COMMAND);
        sneaker.setShiftKeyDown(true);
        walker.setDeltaMovement(0.0D, 0.0D, 0.2D);
        sneaker.setDeltaMovement(0.0D, 0.0D, 0.2D);
        // Both sheep start at 0.2 along z. After two ticks on the ground the walker's z speed is
        // 0.82 of the sneaker's, so the cloud slows walkers by that factor beyond the drag both
        // share.
        TestHost.tick(SERVER, 2);
        assertTrue(walker.onGround() && sneaker.onGround());
        assertEquals(0.82D, walker.getDeltaMovement().z / sneaker.getDeltaMovement().z, 1.0E-9D);
    }

    @Test
    void smallTurnsBlendWhileTurningBackTurnsTheCloudAtOnce() {
        // Rides far from the other tests; facing yaw 0 with forward held for 30 ticks brings the
        // cloud up to speed before it turns.
        MagicCloudEntity cloud = ridden(200.5D, 0.5D);
        Player rider = (Player) cloud.getControllingPassenger();
        look(rider, 0.0F, 0.0F);
        rider.zza = 1.0F;
        TestHost.tick(SERVER, 30);

        // A quarter turn to yaw 90. One tick later the velocity still points mostly along +z with
        // only a little -x, so the heading blends; 45 ticks later the cloud runs along -x at 1.25.
        look(rider, 90.0F, 0.0F);
        TestHost.tick(SERVER, 1);
        Vec3 motion = cloud.getDeltaMovement();
        assertTrue(motion.x < -0.05D && motion.z > 1.1D, "a quarter turn blends, " + motion);
        TestHost.tick(SERVER, 45);
        assertEquals(0.0D, cloud.getDeltaMovement().distanceTo(new Vec3(-1.25D, 0.0D, 0.0D)), 1.0E-3D);

        // Yaw 270 points straight back along +x. Within three ticks the x velocity has already
        // changed sign, far sooner than the quarter turn took, and it then settles at +1.25.
        look(rider, 270.0F, 0.0F);
        TestHost.tick(SERVER, 3);
        assertTrue(cloud.getDeltaMovement().x > 0.0D, "the cloud turns back with its rider, " + cloud.getDeltaMovement());
        TestHost.tick(SERVER, 45);
        assertEquals(0.0D, cloud.getDeltaMovement().distanceTo(new Vec3(1.25D, 0.0D, 0.0D)), 1.0E-3D);

        // The back key asks for exactly the opposite heading (after one tick of the forward key handed on before).
        rider.zza = -1.0F;
        TestHost.tick(SERVER, 4);
        assertTrue(cloud.getDeltaMovement().x < 0.0D, "the back key reverses the cloud, " + cloud.getDeltaMovement());
        TestHost.tick(SERVER, 45);
        assertEquals(0.0D, cloud.getDeltaMovement().distanceTo(new Vec3(-1.25D, 0.0D, 0.0D)), 1.0E-3D);
    }

    @Test
    void riderInputAndHandedKeysAreClampedAndDiagonalsAreNoFaster() {
        // Another cloud far away, on the opposite side of the world from the turning test.
        MagicCloudEntity cloud = ridden(-200.5D, 0.5D);
        Player rider = (Player) cloud.getControllingPassenger();
        look(rider, 0.0F, 0.0F);
        // zza 1 plus the forward key and xxa 0.5 plus the right key both clamp to 1: the heading is
        // forward plus 0.72 of right (-x when facing +z), at 1.25 and not faster.
        rider.zza = 1.0F;
        rider.xxa = 0.5F;
        TestHost.tick(SERVER, 40);
        // (-0.72, 0, 1) has a length of about 1.232, so scaled to 1.25 it is about (-0.730, 0,
        // 1.014); its length is 1.25, no faster than flying straight ahead.
        assertEquals(0.0D, cloud.getDeltaMovement().distanceTo(new Vec3(-0.72D, 0.0D, 1.0D).normalize().scale(1.25D)), 1.0E-3D);
    }
}
