// Stand-in for Minecraft: the kind of saved data, which names the data fixers that would upgrade it.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL
}
