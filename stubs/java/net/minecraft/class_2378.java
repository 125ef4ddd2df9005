// Stand-in for Minecraft 1.21.1's Registry (class_2378): values by id, ids by value, in registration order.
package net.minecraft;

public interface class_2378<T> {
    /** The value for the id; null if absent (a defaulted registry gives its default instead). */
    T get(class_2960 id);

    void register(class_2960 id, T value);

    boolean containsId(class_2960 id);

    /** The id of a registered value; null if absent (a defaulted registry gives its default id instead). */
    class_2960 method_10221(T value);

    /** A read-only lookup view of this registry. */
    class_7225.class_7226<T> method_46771();
}
