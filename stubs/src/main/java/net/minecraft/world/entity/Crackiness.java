// Stand-in for Minecraft: how cracked an iron golem looks at its health.
package net.minecraft.world.entity;

public final class Crackiness {
    private Crackiness() {
    }

    public static Level byFraction(float healthFraction) {
        if (healthFraction < 0.25F) {
            return Level.HIGH;
        }
        if (healthFraction < 0.5F) {
            return Level.MEDIUM;
        }
        return healthFraction < 0.75F ? Level.LOW : Level.NONE;
    }

    public enum Level {
        NONE,
        LOW,
        MEDIUM,
        HIGH
    }
}
