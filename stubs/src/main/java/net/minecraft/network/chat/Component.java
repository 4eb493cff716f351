// Stand-in for Minecraft: a chat text; a translatable one keeps its key, as the host prints it.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public final class Component {
    private final String key;
    private final Set<ChatFormatting> styles = EnumSet.noneOf(ChatFormatting.class);

    private Component(String key) {
        this.key = key;
    }

    public static Component translatable(String key) {
        return new Component(key);
    }

    public Component withStyle(ChatFormatting style) {
        styles.add(style);
        return this;
    }

    public String getString() {
        return key;
    }

    @Override
    public String toString() {
        return styles.isEmpty() ? key : styles + " " + key;
    }
}
