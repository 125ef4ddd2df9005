// Stand-in for Minecraft 1.21.1's MathHelper (class_3532): floor, angle wrapping and lerp.
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    public static int method_15357(double value) {
        return (int) Math.floor(value);
    }

    /** Wraps degrees into [-180, 180). */
    public static float method_15393(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    public static double method_16436(double delta, double start, double end) {
        return start + delta * (end - start);
    }
}
