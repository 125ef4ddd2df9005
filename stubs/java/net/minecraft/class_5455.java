// Stand-in for Minecraft 1.21.1's DynamicRegistryManager (class_5455): the registries a world sees, by registry key.
package net.minecraft;

public class class_5455 implements class_7225.class_7874 {
    /** The one manager here: it sees every registry in Registries. */
    public static final class_5455 BUILTIN = new class_5455();

    @SuppressWarnings("unchecked")
    public <T> class_2378<T> get(class_5321<? extends class_2378<? extends T>> registryKey) {
        class_2378<?> registry = class_7923.byKey(registryKey);
        if (registry == null) throw new IllegalStateException("Missing registry: " + registryKey);
        return (class_2378<T>) registry;
    }

    @Override
    public <T> class_7225.class_7226<T> getWrapperOrThrow(class_5321<? extends class_2378<? extends T>> registryKey) {
        return this.<T>get(registryKey).method_46771();
    }
}
