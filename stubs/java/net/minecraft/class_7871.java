// Stand-in for Minecraft 1.21.1's RegistryEntryLookup (class_7871): looks registered values up by id.
package net.minecraft;

public interface class_7871<T> {
    /** The registered value, or null if the id is unknown. */
    T get(class_2960 id);
}
