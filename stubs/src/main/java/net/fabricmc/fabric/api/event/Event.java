// Stand-in for Fabric API: an event; its invoker calls every registered listener.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final Function<List<T>, T> invokerFactory;

    /** invokerFactory turns the listeners into the one callback that calls them all. */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invokerFactory = invokerFactory;
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public int listenerCount() {
        return listeners.size();
    }

    public T invoker() {
        return invokerFactory.apply(List.copyOf(listeners));
    }
}
