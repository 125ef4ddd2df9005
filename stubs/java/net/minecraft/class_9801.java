// Stand-in for Minecraft 1.21.1's BuiltBuffer (class_9801): a finished buffer: its vertex count.
package net.minecraft;

public class class_9801 implements AutoCloseable {
    private final int vertexCount;

    public class_9801(int vertexCount) {
        this.vertexCount = vertexCount;
    }

    public int getVertexCount() {
        return vertexCount;
    }

    /**
     * Frees nothing; vanilla releases the buffer's memory.
     */
    @Override
    public void close() {
    }
}
