// Stand-in for Minecraft: the vanilla sound events the mod names.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Registers vanilla sound events in the built-in sound registry on class load; GENERIC_EXPLODE is
 * kept as its holder.
 */
public final class SoundEvents {
    public static final SoundEvent FLINTANDSTEEL_USE = register("item.flintandsteel.use");
    public static final Holder.Reference<SoundEvent> GENERIC_EXPLODE = Registry.registerForHolder(
            BuiltInRegistries.SOUND_EVENT, Identifier.withDefaultNamespace("entity.generic.explode"),
            SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("entity.generic.explode")));
    public static final SoundEvent GHAST_SHOOT = register("entity.ghast.shoot");
    public static final SoundEvent WITHER_DEATH = register("entity.wither.death");
    public static final SoundEvent WITHER_SPAWN = register("entity.wither.spawn");
    public static final SoundEvent WOOL_FALL = register("block.wool.fall");

    private SoundEvents() {
    }

    private static SoundEvent register(String path) {
        Identifier id = Identifier.withDefaultNamespace(path);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
