// Stand-in for Minecraft 1.21.1's Registry (class_2378): values by id, ids by value, in registration order.
package net.minecraft;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;

public interface class_2378<T> extends Iterable<T> {
    class_5321<? extends class_2378<T>> getKey();

    /** The value for the id; null if absent (a defaulted registry gives its default instead). */
    T get(class_2960 id);

    default Optional<T> getOrEmpty(class_2960 id) {
        return Optional.ofNullable(containsId(id) ? get(id) : null);
    }

    void register(class_2960 id, T value);

    boolean containsId(class_2960 id);

    Set<class_2960> getIds();

    Collection<T> values();

    /** The id of a registered value; null if absent (a defaulted registry gives its default id instead). */
    class_2960 method_10221(T value);

    /** A read-only lookup view of this registry. */
    class_7225.class_7226<T> method_46771();
}
