// Stand-in for Minecraft: the kind of value a synced data slot holds.
package net.minecraft.network.syncher;

public record EntityDataSerializer<T>(String name) {
}
