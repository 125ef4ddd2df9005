// Stand-in for Minecraft 1.21.1's BufferBuilder (class_287): counts the vertices given; end() fails on an empty or ended buffer as the game does.
package net.minecraft;

public class class_287 implements class_4588 {
    private int vertexCount;
    private boolean building = true;

    @Override
    public class_4588 vertex(float x, float y, float z) {
        ensureBuilding();
        // A vertex left without a color is accepted here; vanilla throws IllegalStateException
        // when a vertex misses an element its format needs.
        vertexCount++;
        return this;
    }

    @Override
    public class_4588 method_22915(float red, float green, float blue, float alpha) {
        ensureBuilding();
        return this;
    }

    /** end */
    public class_9801 method_60800() {
        ensureBuilding();
        building = false;
        if (vertexCount == 0) {
            throw new IllegalStateException("BufferBuilder was empty");
        }
        return new class_9801(vertexCount);
    }

    public int getVertexCount() {
        return vertexCount;
    }

    private void ensureBuilding() {
        if (!building) {
            throw new IllegalStateException("Not building");
        }
    }
}
