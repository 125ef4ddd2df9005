// Stand-in for Minecraft 1.21.1's BufferRenderer (class_286): "draws" a built buffer with the shader RenderSystem holds (counts it).
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

public final class class_286 {
    private static long draws;
    private static long vertices;

    private class_286() {
    }

    /** drawWithGlobalProgram */
    public static void method_43433(class_9801 buffer) {
        if (RenderSystem.getShader() == null) {
            throw new IllegalStateException("No shader set before drawing");
        }
        draws++;
        vertices += buffer.getVertexCount();
        buffer.close();
    }

    public static long drawCount() {
        return draws;
    }

    public static long vertexCount() {
        return vertices;
    }
}
