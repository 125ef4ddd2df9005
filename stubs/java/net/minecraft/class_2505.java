// Stand-in for Minecraft 1.21.1's NbtSizeTracker (class_2505): counts bytes and nesting depth while reading NBT.
package net.minecraft;

public class class_2505 {
    private final long maxBytes;
    private final int maxDepth;
    private long allocatedBytes;
    private int depth;

    public class_2505(long maxBytes, int maxDepth) {
        this.maxBytes = maxBytes;
        this.maxDepth = maxDepth;
    }

    public static class_2505 method_53898() {
        return new class_2505(Long.MAX_VALUE, 512);
    }

    /** Counts bytes read; throws when the limit is passed. */
    public void add(long bytes) {
        if (bytes < 0) throw new IllegalArgumentException("Negative size " + bytes);
        allocatedBytes += bytes;
        // Throws IllegalStateException here; the game's tracker throws NbtSizeValidationException,
        // also from pushStack.
        if (allocatedBytes < 0 || allocatedBytes > maxBytes) {
            throw new IllegalStateException("Tried to read NBT tag that was too big; tried to allocate: " + allocatedBytes
                    + " bytes where max allowed: " + maxBytes);
        }
    }

    public void pushStack() {
        if (++depth > maxDepth) {
            throw new IllegalStateException("Tried to read NBT tag with too high complexity, depth > " + maxDepth);
        }
    }

    public void popStack() {
        depth--;
    }
}
