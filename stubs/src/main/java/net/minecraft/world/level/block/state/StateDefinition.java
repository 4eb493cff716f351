// Stand-in for Minecraft: every state of a block, one per combination of its properties' values.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
    private final List<S> states = new ArrayList<>();
    private final Map<Map<Property<?>, Comparable<?>>, S> byValues = new HashMap<>();
    /** For each state, property and value, the state that differs only in that value. */
    private final Map<S, Map<Property<?>, Map<Comparable<?>, S>>> neighbours = new IdentityHashMap<>();
    private final List<Property<?>> properties;

    private StateDefinition(O owner, List<Property<?>> properties,
            BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
        this.properties = List.copyOf(properties);
        List<Map<Property<?>, Comparable<?>>> combinations = new ArrayList<>();
        combinations.add(new LinkedHashMap<>());
        for (Property<?> property : properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> partial : combinations) {
                for (Comparable<?> value : property.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>(partial);
                    values.put(property, value);
                    next.add(values);
                }
            }
            combinations = next;
        }
        for (Map<Property<?>, Comparable<?>> values : combinations) {
            S state = factory.apply(owner, Map.copyOf(values));
            states.add(state);
            byValues.put(Map.copyOf(values), state);
        }
        byValues.forEach((values, state) -> {
            Map<Property<?>, Map<Comparable<?>, S>> byProperty = new HashMap<>();
            for (Property<?> property : properties) {
                Map<Comparable<?>, S> byValue = new HashMap<>();
                for (Comparable<?> value : property.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
                    changed.put(property, value);
                    byValue.put(value, byValues.get(Map.copyOf(changed)));
                }
                byProperty.put(property, byValue);
            }
            neighbours.put(state, byProperty);
        });
    }

    public S any() {
        return states.get(0);
    }

    /** The state like the given one but with the property at the value, or null for an unknown property or value. */
    S with(S state, Property<?> property, Comparable<?> value) {
        Map<Comparable<?>, S> byValue = neighbours.get(state).get(property);
        return byValue == null ? null : byValue.get(value);
    }

    public static final class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... added) {
            for (Property<?> property : added) {
                // Only duplicate names are refused; the game also rejects names with characters
                // other than lowercase letters, digits and underscores, and properties with fewer
                // than two values.
                if (properties.stream().anyMatch(p -> p.getName().equals(property.getName()))) {
                    throw new IllegalArgumentException("Duplicate property " + property.getName() + " on " + owner);
                }
                properties.add(property);
            }
            return this;
        }

        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
