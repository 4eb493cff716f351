// Stand-in for Minecraft: the server's clocks; each advances one tick per server tick unless paused.
package net.minecraft.world.clock;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

/**
 * Keeps one tick count per tracked clock, advanced by tick unless paused; holders must be
 * References, and reading, setting or pausing an untracked clock throws.
 */
public final class ClockManager {
    private final Map<ResourceKey<WorldClock>, long[]> totals = new HashMap<>();
    private final Map<ResourceKey<WorldClock>, Boolean> paused = new HashMap<>();

    private static ResourceKey<WorldClock> key(Holder<WorldClock> clock) {
        return ((Holder.Reference<WorldClock>) clock).key();
    }

    /** Starts keeping time for a clock the server loaded. */
    public void track(ResourceKey<WorldClock> clock) {
        totals.putIfAbsent(clock, new long[1]);
    }

    private long[] total(Holder<WorldClock> clock) {
        long[] total = totals.get(key(clock));
        if (total == null) {
            throw new IllegalArgumentException("Unknown clock " + key(clock).identifier());
        }
        return total;
    }

    public long getTotalTicks(Holder<WorldClock> clock) {
        return total(clock)[0];
    }

    public void setTotalTicks(Holder<WorldClock> clock, long ticks) {
        total(clock)[0] = ticks;
    }

    public void setPaused(Holder<WorldClock> clock, boolean isPaused) {
        total(clock);
        paused.put(key(clock), isPaused);
    }

    public boolean isPaused(Holder<WorldClock> clock) {
        return paused.getOrDefault(key(clock), false);
    }

    public void tick() {
        totals.forEach((clock, total) -> {
            if (!paused.getOrDefault(clock, false)) {
                total[0]++;
            }
        });
    }
}
