// Stand-in for Fabric API: how readily blocks catch fire (burn) and pass fire on (spread).
package net.fabricmc.fabric.api.registry;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;

public final class FlammableBlockRegistry {
    private static final FlammableBlockRegistry DEFAULT = new FlammableBlockRegistry();
    private final Map<Block, Entry> entries = new IdentityHashMap<>();

    public static FlammableBlockRegistry getDefaultInstance() {
        return DEFAULT;
    }

    public void add(Block block, int burn, int spread) {
        entries.put(block, new Entry(burn, spread));
    }

    /** The block's entry, or null when it does not burn. */
    public Entry get(Block block) {
        return entries.get(block);
    }

    public record Entry(int burn, int spread) {
    }
}
