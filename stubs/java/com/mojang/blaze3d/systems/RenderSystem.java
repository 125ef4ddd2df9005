// Stand-in for Blaze3D's RenderSystem (Minecraft 1.21.1): keeps the shader the calls set; no GL work.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.class_5944;

public final class RenderSystem {
    private static Supplier<class_5944> shader;

    private RenderSystem() {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void depthFunc(int func) {
    }

    public static void enableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    /**
     * Blaze3D calls the supplier once when it is set; this stub calls it on every getShader.
     */
    public static void setShader(Supplier<class_5944> program) {
        shader = program;
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
    }

    public static class_5944 getShader() {
        return shader == null ? null : shader.get();
    }
}
