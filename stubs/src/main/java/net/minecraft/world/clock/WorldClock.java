// Stand-in for Minecraft: a clock that dimensions keep time by, read from data/<ns>/world_clock.
package net.minecraft.world.clock;

public record WorldClock() {
}
