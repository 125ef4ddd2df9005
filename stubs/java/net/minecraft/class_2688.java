// Stand-in for Minecraft 1.21.1's State (class_2688): an owner (block) plus one value per property; one canonical instance per value set.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class class_2688<O, S> {
    protected final O owner;
    private final Map<class_2769<?>, Comparable<?>> entries;
    private final Map<Map<class_2769<?>, Comparable<?>>, S> table;

    /** entries in property order; table is shared by all states of the owner (filled by the owner). */
    protected class_2688(O owner, Map<class_2769<?>, Comparable<?>> entries, Map<Map<class_2769<?>, Comparable<?>>, S> table) {
        this.owner = owner;
        this.entries = Collections.unmodifiableMap(new LinkedHashMap<>(entries));
        this.table = table;
    }

    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> value = entries.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property.getName() + " as it does not exist in " + owner);
        }
        return property.getType().cast(value);
    }

    public boolean contains(class_2769<?> property) {
        return entries.containsKey(property);
    }

    /** The canonical state with that property set to value. */
    public <T extends Comparable<T>> S with(class_2769<T> property, T value) {
        Comparable<?> current = entries.get(property);
        if (current == null) {
            throw new IllegalArgumentException("Cannot set property " + property.getName() + " as it does not exist in " + owner);
        }
        if (!property.getValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property.getName() + " to " + value + " on " + owner);
        }
        if (current.equals(value)) {
            @SuppressWarnings("unchecked")
            S self = (S) this;
            return self;
        }
        Map<class_2769<?>, Comparable<?>> changed = new LinkedHashMap<>(entries);
        changed.put(property, value);
        return table.get(changed);
    }

    /** The state with the property set to its next value (wrapping). */
    public <T extends Comparable<T>> S cycle(class_2769<T> property) {
        List<T> values = property.getValues();
        int i = values.indexOf(method_11654(property));
        return with(property, values.get((i + 1) % values.size()));
    }

    public Map<class_2769<?>, Comparable<?>> getEntries() {
        return entries;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected String propertiesString() {
        if (entries.isEmpty()) return "";
        StringBuilder sb = new StringBuilder("[");
        boolean first = true;
        for (Map.Entry<class_2769<?>, Comparable<?>> e : entries.entrySet()) {
            if (!first) sb.append(',');
            first = false;
            class_2769 p = e.getKey();
            sb.append(p.getName()).append('=').append(p.name((Comparable) e.getValue()));
        }
        return sb.append(']').toString();
    }

    @Override
    public String toString() {
        return owner + propertiesString();
    }
}
