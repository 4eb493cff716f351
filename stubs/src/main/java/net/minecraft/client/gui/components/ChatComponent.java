// Stand-in for Minecraft: the chat box; it keeps the messages shown in it.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<Component> messages = new ArrayList<>();

    public void addClientSystemMessage(Component message) {
        messages.add(message);
    }

    public List<Component> getMessages() {
        return Collections.unmodifiableList(messages);
    }
}
