// Stand-in for net.minecraft.world.level.block.state.StateHolder (Minecraft 1.21.1).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.state.properties.Property;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;

public abstract class StateHolder<O, S> {
    protected final O owner;
    private final Map<Property<?>, Comparable<?>> values;
    @SuppressWarnings("rawtypes") StateDefinition definition;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    public Collection<Property<?>> getProperties() { return values.keySet(); }
    public Map<Property<?>, Comparable<?>> getValues() { return values; }
    public <T extends Comparable<T>> boolean hasProperty(Property<T> property) { return values.containsKey(property); }
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return property.getValueClass().cast(value);
    }
    public <T extends Comparable<T>, V extends T> S setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        return trySetValue(property, value);
    }
    public <T extends Comparable<T>, V extends T> S trySetValue(Property<T> property, V value) {
        if (!values.containsKey(property)) return self();
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner + ", it is not an allowed value");
        // Minecraft returns this state at once when the new value equals the current one and
        // otherwise reads a precomputed neighbour table; this stub always asks definition.with for
        // the result.
        @SuppressWarnings("unchecked") S state = (S) definition.with(values, property, value);
        return state;
    }
    public <T extends Comparable<T>> S cycle(Property<T> property) {
        java.util.List<T> all = java.util.List.copyOf(property.getPossibleValues());
        return setValue(property, all.get((all.indexOf(getValue(property)) + 1) % all.size()));
    }
    @SuppressWarnings("unchecked")
    private S self() { return (S) this; }

    @Override public String toString() {
        StringBuilder out = new StringBuilder(String.valueOf(owner));
        if (!values.isEmpty()) {
            out.append('[');
            values.forEach((p, v) -> out.append(p.getName()).append('=').append(name(p, v)).append(','));
            out.setCharAt(out.length() - 1, ']');
        }
        return out.toString();
    }
    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> p, Comparable<?> v) { return p.getName((T) v); }
}
