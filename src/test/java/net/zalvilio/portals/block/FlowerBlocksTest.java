/*
 * Checks the flower blocks on a started server: the stew effect and its length for each lavender,
 * and whether walking through a rose does harm. assertStew reads the FlowerBlock's suspicious
 * effect. walkThrough places a flower, spawns a zombie in it with a push to the east, ticks once
 * and returns the health lost.
 */
package net.zalvilio.portals.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.HostileWalker;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FlowerBlock;
import net.zalvilio.portals.TestHost;
import net.zalvilio.portals.registry.ModBlocks;

class FlowerBlocksTest {

    private static void assertStew(Block flower, Holder<MobEffect> effect) {
        MobEffectInstance stew = ((FlowerBlock) flower).getSuspiciousEffect();
        assertSame(effect, stew.getEffect());
        // 100 ticks are the five seconds the test's name speaks of.
        assertEquals(100, stew.getDuration());
    }

    /** A zombie placed in the flower walks on through it for one tick; returns the health it lost. */
    private static float walkThrough(MinecraftServer server, ServerLevel level, BlockPos pos, Block flower) {
        level.setBlockAndUpdate(pos, flower.defaultBlockState());
        HostileWalker zombie = EntityType.ZOMBIE.spawn(level, pos, EntitySpawnReason.COMMAND);
        // The push makes xo and getX differ after the tick, which is the horizontal movement
        // PricklyRoseBlock needs before it pricks.
        zombie.setDeltaMovement(0.1D, 0.0D, 0.0D);
        TestHost.tick(server, 1);
        // The zombie is spawned at the block centre, x + 0.5, so the 0.1 push should end the tick
        // at x + 0.6; any other x means the flower changed its motion.
        assertEquals(pos.getX() + 0.6D, zombie.getX(), 1.0E-6D, "the flower stopped the zombie");
        return zombie.getMaxHealth() - zombie.getHealth();
    }

    @Test
    void lavendersGiveTheirStewEffectsForFiveSeconds() {
        // Starting the server has the loader register the mod, so the ModBlocks flowers exist
        // before they are read.
        TestHost.startServer(25L);
        assertStew(ModBlocks.LAVENDER, MobEffects.NIGHT_VISION);
        assertStew(ModBlocks.PALE_LAVENDER, MobEffects.NIGHT_VISION);
        assertStew(ModBlocks.PINK_LAVENDER, MobEffects.REGENERATION);
        assertStew(ModBlocks.BLUE_LAVENDER, MobEffects.SLOW_FALLING);
        assertStew(ModBlocks.DUSK_LAVENDER, MobEffects.RESISTANCE);
    }

    @Test
    void thePricklyRoseHurtsAMobMovingThroughItAndTheBlueRoseDoesNot() {
        MinecraftServer server = TestHost.startServer(26L);
        ServerLevel overworld = server.overworld();
        // The prickly rose costs exactly 1 health; the blue rose, placed 8 blocks away along z so
        // the second zombie stays clear of the first, costs nothing.
        assertEquals(1.0F, walkThrough(server, overworld, new BlockPos(0, 64, 0), ModBlocks.ROSE));
        assertEquals(0.0F, walkThrough(server, overworld, new BlockPos(0, 64, 8), ModBlocks.BLUE_ROSE));
    }
}
