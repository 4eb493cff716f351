// Stand-in for Minecraft: the local difficulty a mob is spawned with.
package net.minecraft.world;

public record DifficultyInstance(Difficulty difficulty) {
    public Difficulty getDifficulty() {
        return difficulty;
    }
}
