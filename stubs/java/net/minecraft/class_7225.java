// Stand-in for Minecraft 1.21.1's RegistryWrapper (class_7225): read-only registry views and a lookup of them.
package net.minecraft;

/**
 * The nested views declare no methods, unlike vanilla's registry views.
 */
public interface class_7225<T> extends class_7871<T> {
    /** A read-only view of one registry. */
    interface class_7226<T> extends class_7225<T> {
    }

    /** Finds the read-only view of a registry by its key. */
    interface class_7874 {
    }
}
