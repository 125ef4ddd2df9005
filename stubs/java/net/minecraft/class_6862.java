// Stand-in for Minecraft 1.21.1's TagKey (class_6862): names a tag (registry key + id); membership is kept by the tagged things.
package net.minecraft;

public record class_6862<T>(class_5321<? extends class_2378<T>> registry, class_2960 id) {
    /** A tag key without a registry (equal only to other registry-less keys of the same id). */
    public static <T> class_6862<T> of(String id) {
        // Vanilla TagKey has no registry-less factory; every key names a registry.
        return new class_6862<>(null, class_2960.of(id));
    }

    public static <T> class_6862<T> of(class_5321<? extends class_2378<T>> registry, String id) {
        return new class_6862<>(registry, class_2960.of(id));
    }

    @Override
    public String toString() {
        return "TagKey[" + (registry == null ? "" : registry.method_29177() + " / ") + id + "]";
    }
}
