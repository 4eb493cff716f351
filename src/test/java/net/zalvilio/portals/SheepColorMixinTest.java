package net.zalvilio.portals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.item.DyeColor;
import net.zalvilio.portals.world.ModDimensions;

class SheepColorMixinTest {
    private static final int SHEEP = 16;

    /** UUID halves and block position xor-ed, folded to 32 bits, mixed, then taken modulo the 16 colours. */
    private static DyeColor landColor(Sheep sheep) {
        long seed = sheep.getUUID().getMostSignificantBits() ^ sheep.getUUID().getLeastSignificantBits() ^ sheep.blockPosition().asLong();
        return DyeColor.VALUES.get(Math.floorMod(Mth.murmurHash3Mixer((int) (seed ^ (seed >>> 32))), 16));
    }

    /** How many of the spawned sheep happen to wear the Sheep Land colour. */
    private static int wearingLandColor(ServerLevel level, EntitySpawnReason reason) {
        int matches = 0;
        for (int i = 0; i < SHEEP; i++) {
            Sheep sheep = EntityType.SHEEP.spawn(level, new BlockPos(i * 2, 64, 7), reason);
            matches += sheep.getColor() == landColor(sheep) ? 1 : 0;
        }
        return matches;
    }

    @Test
    void sheepLandColoursNaturalSpawnsOnly() {
        MinecraftServer server = TestHost.startServer(22L);
        ServerLevel sheepLand = server.getLevel(ModDimensions.SHEEP_LAND);
        for (int i = 0; i < SHEEP; i++) {
            EntitySpawnReason reason = i % 2 == 0 ? EntitySpawnReason.NATURAL : EntitySpawnReason.CHUNK_GENERATION;
            Sheep sheep = EntityType.SHEEP.spawn(sheepLand, new BlockPos(i * 37 - 300, 64, -i * 53), reason);
            assertEquals(landColor(sheep), sheep.getColor());
        }
        // A sheep keeps its own colour (mostly white) when the mixin stays out; about one in 16 matches by chance.
        assertTrue(wearingLandColor(sheepLand, EntitySpawnReason.SPAWN_ITEM_USE) < SHEEP / 2);
        assertTrue(wearingLandColor(server.overworld(), EntitySpawnReason.NATURAL) < SHEEP / 2);
    }
}
