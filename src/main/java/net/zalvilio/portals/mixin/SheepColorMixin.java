/*
 * Recolors sheep that spawn naturally or during chunk generation in the Sheep Land dimension,
 * running at the return of the sheep's spawn finalization so the color set here replaces the one
 * chosen earlier in that method. The color comes from the sheep's UUID and block position, hashed
 * and reduced to an index into the dye palette, so it does not depend on the level's random
 * source.
 */
package net.zalvilio.portals.mixin;

import net.zalvilio.portals.world.ModDimensions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Sheep.class)
public abstract class SheepColorMixin {
    @Inject(method = "finalizeSpawn", at = @At("RETURN"))
    private void portals$randomizeSheepLandColor(
            ServerLevelAccessor level,
            DifficultyInstance difficulty,
            EntitySpawnReason spawnReason,
            SpawnGroupData groupData,
            CallbackInfoReturnable<SpawnGroupData> callbackInfo
    ) {
        ServerLevel serverLevel = level.getLevel();
        if (serverLevel.dimension() != ModDimensions.SHEEP_LAND) {
            return;
        }
        // Sheep from spawn eggs, breeding, commands or any other reason keep the color they were
        // given.
        if (spawnReason != EntitySpawnReason.NATURAL && spawnReason != EntitySpawnReason.CHUNK_GENERATION) {
            return;
        }

        Sheep sheep = (Sheep) (Object) this;
        long seed = sheep.getUUID().getMostSignificantBits()
                ^ sheep.getUUID().getLeastSignificantBits()
                ^ sheep.blockPosition().asLong();
        // The 64-bit seed is folded to 32 bits and mixed so nearby seeds spread across colors;
        // positiveModulo keeps the index within 0 to size minus 1 even when the hash is negative.
        int colorIndex = Mth.positiveModulo(Mth.murmurHash3Mixer((int) (seed ^ (seed >>> 32))), DyeColor.VALUES.size());
        sheep.setColor(DyeColor.VALUES.get(colorIndex));
    }
}
