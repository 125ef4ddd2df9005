// Stand-in for Minecraft 1.21.1's SimpleOption (class_7172): one option value.
package net.minecraft;

public class class_7172<T> {
    /**
     * Fixed for good; vanilla SimpleOption also has setValue.
     */
    private final T value;

    public class_7172(T value) {
        this.value = value;
    }

    /** getValue */
    public T method_41753() {
        return value;
    }
}
