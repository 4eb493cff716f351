// Stand-in for Minecraft: a particle kind with its options.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
