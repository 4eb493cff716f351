// Stand-in for Minecraft: a particle kind without options, known by its name.
package net.minecraft.core.particles;

public record SimpleParticleType(String name) implements ParticleOptions {
}
