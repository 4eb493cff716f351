package net.zalvilio.portals.portal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.zalvilio.portals.TestHost;
import net.zalvilio.portals.block.OrePortalBlock;
import net.zalvilio.portals.registry.ModBlocks;
import net.zalvilio.portals.world.ModDimensions;

class PortalTravelTest {

    /** Builds a 4x5 frame with its bottom corner at origin, along axis, and clears its interior. */
    private static void frame(ServerLevel level, Block block, BlockPos origin, Direction.Axis axis) {
        for (int h = 0; h < 4; h++) {
            for (int v = 0; v < 5; v++) {
                boolean border = h == 0 || h == 3 || v == 0 || v == 4;
                level.setBlockAndUpdate(at(origin, axis, h, v), (border ? block : Blocks.AIR).defaultBlockState());
            }
        }
    }

    private static BlockPos at(BlockPos origin, Direction.Axis axis, int h, int v) {
        return axis == Direction.Axis.X ? origin.east(h).above(v) : origin.south(h).above(v);
    }

    /** The player uses the item on the face of the clicked block. */
    private static ItemStack use(ServerPlayer player, Item item, BlockPos clicked, Direction face) {
        ItemStack stack = new ItemStack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.gameMode.useItemOn(player, player.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(clicked.getCenter(), face, clicked));
        return stack;
    }

    /** Flint and steel on the inside top face of the frame's bottom row. */
    private static ItemStack light(ServerPlayer player, BlockPos origin, Direction.Axis axis) {
        return use(player, Items.FLINT_AND_STEEL, at(origin, axis, 1, 0), Direction.UP);
    }

    private static int countInterior(Level level, BlockPos origin, Direction.Axis axis, Block block) {
        int count = 0;
        for (int h = 1; h <= 2; h++) {
            for (int v = 1; v <= 3; v++) {
                BlockState state = level.getBlockState(at(origin, axis, h, v));
                if (state.is(block) && (!(block instanceof OrePortalBlock) || state.getValue(OrePortalBlock.AXIS) == axis)) {
                    count++;
                }
            }
        }
        return count;
    }

    private static int countAround(Level level, BlockPos center, int radius, Block block) {
        int count = 0;
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, 0, -radius).atY(level.getMinY()),
                center.offset(radius, 0, radius).atY(level.getMaxY()))) {
            if (level.getBlockState(pos).is(block)) {
                count++;
            }
        }
        return count;
    }

    /** A sheep (transition time 1) stands in the lit portal's bottom interior cell until it is taken. */
    private static Entity send(MinecraftServer server, ServerLevel level, BlockPos origin, Direction.Axis axis) {
        Entity sheep = EntityType.SHEEP.spawn(level, at(origin, axis, 1, 1), EntitySpawnReason.COMMAND);
        TestHost.tick(server, 2);
        assertNotEquals(level, sheep.level(), "the sheep was not taken");
        return sheep;
    }

    /** Builds and lights an overworld portal whose bottom interior cell is entry, then sends a sheep through it. */
    private static Entity trip(MinecraftServer server, ServerPlayer lighter, Block frameBlock, BlockPos entry) {
        BlockPos origin = entry.offset(-1, -1, 0);
        frame(server.overworld(), frameBlock, origin, Direction.Axis.X);
        light(lighter, origin, Direction.Axis.X);
        return send(server, server.overworld(), origin, Direction.Axis.X);
    }

    @Test
    void flintAndSteelLightsTheMatchingPortalAlongTheFrameAxis() {
        MinecraftServer server = TestHost.startServer(3L);
        ServerLevel overworld = server.overworld();
        ServerPlayer player = TestHost.join(overworld, 0.5D, 64.0D, 8.5D);

        BlockPos alpha = new BlockPos(0, 64, 0);
        frame(overworld, Blocks.MOSSY_COBBLESTONE, alpha, Direction.Axis.X);
        ItemStack flint = light(player, alpha, Direction.Axis.X);
        assertEquals(6, countInterior(overworld, alpha, Direction.Axis.X, ModBlocks.ALPHA_PORTAL));
        assertEquals(1, flint.getDamageValue());
        assertTrue(overworld.playedSounds().stream().anyMatch(s -> s.sound() == SoundEvents.FLINTANDSTEEL_USE));

        // A stone brick frame along Z with a cracked corner lights the Lost City portal.
        BlockPos city = new BlockPos(10, 64, 0);
        frame(overworld, Blocks.STONE_BRICKS, city, Direction.Axis.Z);
        overworld.setBlockAndUpdate(city.above(4), Blocks.CRACKED_STONE_BRICKS.defaultBlockState());
        flint = light(player, city, Direction.Axis.Z);
        assertEquals(6, countInterior(overworld, city, Direction.Axis.Z, ModBlocks.LOST_CITY_PORTAL));
        assertEquals(1, flint.getDamageValue());

        // A frame of no portal's block, a frame with a missing corner, and another item change nothing.
        BlockPos planks = new BlockPos(20, 64, 0);
        frame(overworld, Blocks.OAK_PLANKS, planks, Direction.Axis.X);
        assertEquals(0, light(player, planks, Direction.Axis.X).getDamageValue());
        assertEquals(6, countInterior(overworld, planks, Direction.Axis.X, Blocks.AIR));

        BlockPos open = new BlockPos(30, 64, 0);
        frame(overworld, Blocks.MOSSY_COBBLESTONE, open, Direction.Axis.X);
        overworld.setBlockAndUpdate(at(open, Direction.Axis.X, 3, 4), Blocks.AIR.defaultBlockState());
        assertEquals(0, light(player, open, Direction.Axis.X).getDamageValue());
        assertEquals(6, countInterior(overworld, open, Direction.Axis.X, Blocks.AIR));
        overworld.setBlockAndUpdate(at(open, Direction.Axis.X, 3, 4), Blocks.MOSSY_COBBLESTONE.defaultBlockState());
        use(player, Items.FIRE_CHARGE, at(open, Direction.Axis.X, 1, 0), Direction.UP);
        assertEquals(6, countInterior(overworld, open, Direction.Axis.X, Blocks.AIR));
    }

    @Test
    void aPlayerTravelsToTheDimensionAndBackAndABrokenFrameGoesOut() {
        MinecraftServer server = TestHost.startServer(4L);
        ServerLevel overworld = server.overworld();
        ServerLevel alpha = server.getLevel(ModDimensions.ALPHA);
        BlockPos origin = new BlockPos(0, 63, 0);
        BlockPos second = new BlockPos(0, 63, 6);
        frame(overworld, Blocks.MOSSY_COBBLESTONE, origin, Direction.Axis.X);
        frame(overworld, Blocks.MOSSY_COBBLESTONE, second, Direction.Axis.Z);
        ServerPlayer player = TestHost.join(overworld, 1.5D, 64.0D, 0.5D);
        light(player, origin, Direction.Axis.X);
        light(player, second, Direction.Axis.Z);

        TestHost.tick(server, 70);
        assertSame(overworld, player.level());
        TestHost.tick(server, 20);
        assertSame(alpha, player.level());
        Vec3 arrival = player.position();
        assertTrue(alpha.getBlockState(player.blockPosition()).is(ModBlocks.ALPHA_PORTAL));
        assertEquals(6, countAround(alpha, player.blockPosition(), 40, ModBlocks.ALPHA_PORTAL));

        // A second traveller, through the portal along Z, arrives at the same exit.
        Entity sheep = send(server, overworld, second, Direction.Axis.Z);
        assertSame(alpha, sheep.level());
        assertEquals(arrival, sheep.position());
        assertEquals(6, countAround(alpha, player.blockPosition(), 40, ModBlocks.ALPHA_PORTAL));

        // The player steps out of the exit, waits out the cooldown and steps back in.
        player.snapTo(arrival.x, arrival.y, arrival.z + 3.0D, 0.0F, 0.0F);
        TestHost.tick(server, 301);
        player.snapTo(arrival.x, arrival.y, arrival.z, 0.0F, 0.0F);
        TestHost.tick(server, 81);
        assertSame(overworld, player.level());
        assertEquals(new Vec3(2.0D, 64.0D, 0.5D), player.position());

        // A portal whose frame lost a corner goes out when an entity steps in, and takes nobody.
        overworld.setBlockAndUpdate(at(second, Direction.Axis.Z, 0, 0), Blocks.AIR.defaultBlockState());
        Entity stays = EntityType.SHEEP.spawn(overworld, at(second, Direction.Axis.Z, 1, 1), EntitySpawnReason.COMMAND);
        TestHost.tick(server, 2);
        assertSame(overworld, stays.level());
        assertEquals(6, countInterior(overworld, second, Direction.Axis.Z, Blocks.AIR));

        // Breaking a side block of the frame puts the whole portal out.
        overworld.setBlockAndUpdate(at(origin, Direction.Axis.X, 3, 2), Blocks.AIR.defaultBlockState());
        assertEquals(6, countInterior(overworld, origin, Direction.Axis.X, Blocks.AIR));
    }

    @Test
    void framesOfEitherAxisAreFoundFromEveryInteriorCell() {
        MinecraftServer server = TestHost.startServer(6L);
        ServerLevel overworld = server.overworld();
        ServerPlayer player = TestHost.join(overworld, 0.5D, 64.0D, 8.5D);
        for (Direction.Axis axis : new Direction.Axis[] {Direction.Axis.X, Direction.Axis.Z}) {
            BlockPos origin = new BlockPos(axis == Direction.Axis.X ? 0 : 10, 64, 0);
            frame(overworld, Blocks.BONE_BLOCK, origin, axis);
            Direction toRight = axis == Direction.Axis.X ? Direction.EAST : Direction.SOUTH;
            for (int h = 1; h <= 2; h++) {
                for (int v = 1; v <= 3; v++) {
                    // The side column next to the cell, clicked on its face toward the cell.
                    use(player, Items.FLINT_AND_STEEL, at(origin, axis, h == 1 ? 0 : 3, v), h == 1 ? toRight : toRight.getOpposite());
                    assertEquals(6, countInterior(overworld, origin, axis, ModBlocks.SKELETON_WASTE_PORTAL), axis + " cell " + h + "," + v);
                    // Breaking that interior cell puts the rest out too.
                    overworld.setBlockAndUpdate(at(origin, axis, h, v), Blocks.AIR.defaultBlockState());
                    assertEquals(6, countInterior(overworld, origin, axis, Blocks.AIR));
                }
            }
        }
    }

    @Test
    void eachDimensionPlacesTheExitByItsRule() {
        MinecraftServer server = TestHost.startServer(5L);
        ServerPlayer lighter = TestHost.join(server.overworld(), 0.5D, 64.0D, 0.5D);

        // Alpha: a far entry lands near the clamped corner of the island, an entry near the centre is
        // pushed out to x -24 (by the sign of its x), its z kept.
        Entity far = trip(server, lighter, Blocks.MOSSY_COBBLESTONE, new BlockPos(1000, 64, -1000));
        assertSame(server.getLevel(ModDimensions.ALPHA), far.level());
        assertTrue(far.position().distanceTo(new Vec3(44.0D, far.getY(), -43.5D)) < 8.0D, far.toString());
        Entity near = trip(server, lighter, Blocks.MOSSY_COBBLESTONE, new BlockPos(-3, 64, 5));
        assertEquals(-23.0D, near.getX());
        assertEquals(5.5D, near.getZ());

        // Breaker Sea: the exit moves onto the nearest low route, one coordinate kept, at y 77 on its deck.
        Entity sea = trip(server, lighter, Blocks.COBBLESTONE, new BlockPos(1000, 64, 100));
        assertEquals(77.0D, sea.getY());
        assertTrue(sea.getX() == 1001.0D ^ sea.getZ() == 100.5D, sea.toString());
        assertTrue(sea.level().getBlockState(BlockPos.containing(sea.getX(), 76, sea.getZ() + 2)).blocksMotion());

        // A surface dimension: an entry high in the sky lands on the ground, two blocks off the pond at
        // its column (without the pond the exit would be at x 201).
        ServerLevel sheepLand = server.getLevel(ModDimensions.SHEEP_LAND);
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(199, 63, 199), new BlockPos(201, 63, 201))) {
            sheepLand.setBlockAndUpdate(pos, Blocks.WATER.defaultBlockState());
        }
        Entity surface = trip(server, lighter, Blocks.WHITE_WOOL, new BlockPos(200, 150, 200));
        assertEquals(new Vec3(199.0D, 64.0D, 200.5D), surface.position());

        // A cave dimension: an entry deep in the rock lands in the nearest pocket with a floor, not on the
        // surface 34 blocks up.
        ServerLevel caves = server.getLevel(ModDimensions.ORE_CAVES);
        for (int y = 35; y <= 37; y++) {
            caves.setBlockAndUpdate(new BlockPos(304, y, 300), Blocks.AIR.defaultBlockState());
        }
        Entity cave = trip(server, lighter, Blocks.STONE, new BlockPos(300, 30, 300));
        assertEquals(new Vec3(305.0D, 35.0D, 300.5D), cave.position());
        // A lava pool on the rock at the target is no spot to arrive in: the pocket beside it is.
        for (int y = 31; y <= 37; y++) {
            caves.setBlockAndUpdate(new BlockPos(400, y, 300), (y <= 33 ? Blocks.LAVA : Blocks.STONE).defaultBlockState());
            caves.setBlockAndUpdate(new BlockPos(404, y, 300), (y >= 35 ? Blocks.AIR : Blocks.STONE).defaultBlockState());
        }
        Entity lava = trip(server, lighter, Blocks.STONE, new BlockPos(400, 30, 300));
        assertEquals(new Vec3(405.0D, 35.0D, 300.5D), lava.position());

        // Laputa (one trip: its chunks are slow to make): clamped to 48 blocks from the centre, at y 151.
        Entity laputa = trip(server, lighter, Blocks.IRON_BLOCK, new BlockPos(5000, 64, -5000));
        assertEquals(new Vec3(49.0D, 151.0D, -47.5D), laputa.position());
    }
}
