// Stand-in for Minecraft: a status effect kind, known by its name.
package net.minecraft.world.effect;

public record MobEffect(String name) {
}
