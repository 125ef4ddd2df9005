// Stand-in for Minecraft 1.21.1's Heightmap (class_2902): which blocks count as the top of a column.
package net.minecraft;

public final class class_2902 {
    private class_2902() {
    }

    public enum class_2903 {
        /** Blocks that stop motion or hold fluid, leaves not counted. */
        field_13203
    }
}
