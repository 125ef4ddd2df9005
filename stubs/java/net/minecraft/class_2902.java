// Stand-in for Minecraft 1.21.1's Heightmap (class_2902): which blocks count as the top of a column.
package net.minecraft;

public final class class_2902 {
    private class_2902() {
    }

    public enum class_2903 {
        /** Blocks that stop motion or hold fluid, leaves not counted. */
        field_13203(true, true),
        /** Blocks that stop motion or hold fluid. */
        MOTION_BLOCKING(true, false),
        /** Any non-air block. */
        WORLD_SURFACE(false, false);

        private final boolean motionBlockingOnly;
        private final boolean ignoresLeaves;

        class_2903(boolean motionBlockingOnly, boolean ignoresLeaves) {
            this.motionBlockingOnly = motionBlockingOnly;
            this.ignoresLeaves = ignoresLeaves;
        }

        public boolean motionBlockingOnly() {
            return motionBlockingOnly;
        }

        public boolean ignoresLeaves() {
            return ignoresLeaves;
        }
    }
}
