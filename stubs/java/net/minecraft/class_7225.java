// Stand-in for Minecraft 1.21.1's RegistryWrapper (class_7225): read-only registry views and a lookup of them.
package net.minecraft;

import java.util.stream.Stream;

public interface class_7225<T> extends class_7871<T> {
    Stream<T> streamValues();

    /** A read-only view of one registry. */
    interface class_7226<T> extends class_7225<T> {
        class_5321<? extends class_2378<? extends T>> getRegistryKey();
    }

    /** Finds the read-only view of a registry by its key. */
    interface class_7874 {
        <T> class_7226<T> getWrapperOrThrow(class_5321<? extends class_2378<? extends T>> registryKey);
    }
}
