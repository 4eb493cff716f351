// Stand-in for Minecraft: loads the vanilla blocks, items, entity types and sounds into their registries.
package net.minecraft.server;

import java.util.Objects;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Bootstrap {
    private Bootstrap() {
    }

    /** Reading one constant of each class runs its static initializer, which registers its entries. */
    public static void bootStrap() {
        Objects.requireNonNull(Blocks.AIR);
        Objects.requireNonNull(Items.FLINT_AND_STEEL);
        Objects.requireNonNull(EntityType.PLAYER);
        Objects.requireNonNull(SoundEvents.WOOL_FALL);
    }
}
