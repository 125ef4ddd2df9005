// Stand-in for Blaze3D's RenderSystem (Minecraft 1.21.1): keeps the render state the calls set; no GL work.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.class_5944;

public final class RenderSystem {
    private static boolean depthTest = true;
    private static int depthFunc = 515; // GL_LEQUAL
    private static boolean blend;
    private static boolean defaultBlendFunc;
    private static Supplier<class_5944> shader;
    private static final float[] SHADER_COLOR = {1, 1, 1, 1};

    private RenderSystem() {
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static void depthFunc(int func) {
        depthFunc = func;
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void defaultBlendFunc() {
        defaultBlendFunc = true;
    }

    public static void setShader(Supplier<class_5944> program) {
        shader = program;
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        SHADER_COLOR[0] = red;
        SHADER_COLOR[1] = green;
        SHADER_COLOR[2] = blue;
        SHADER_COLOR[3] = alpha;
    }

    public static class_5944 getShader() {
        return shader == null ? null : shader.get();
    }

    public static float[] getShaderColor() {
        return SHADER_COLOR.clone();
    }

    public static boolean isDepthTestEnabled() {
        return depthTest;
    }

    public static int getDepthFunc() {
        return depthFunc;
    }

    public static boolean isBlendEnabled() {
        return blend;
    }

    public static boolean isDefaultBlendFunc() {
        return defaultBlendFunc;
    }
}
