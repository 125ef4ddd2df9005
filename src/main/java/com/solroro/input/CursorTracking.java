package com.solroro.input;

import net.minecraft.class_1041;
import net.minecraft.class_310;

/**
 * Tracks the current GUI-space cursor position and converts raw Minecraft mouse input
 * into scaled GUI coordinates for the active game window.
 */
public final class CursorTracking {

    /**
     * A single static position shared by all callers. It reads 0, 0 until the first update.
     */
    private static double lastGuiX;
    private static double lastGuiY;

    private CursorTracking() {
    }

    /**
     * Convert raw mouse coordinates to GUI space and store them as the last-known
     * cursor position in one step.
     */
    public static void updateFromRaw(class_310 client, double rawX, double rawY) {
        setGuiPosition(toGuiX(client, rawX), toGuiY(client, rawY));
    }

    /** Set the last-known cursor position directly in GUI coordinates. */
    public static void setGuiPosition(double guiX, double guiY) {
        lastGuiX = guiX;
        lastGuiY = guiY;
    }

    public static double getLastGuiX() {
        return lastGuiX;
    }

    public static double getLastGuiY() {
        return lastGuiY;
    }

    /**
     * Scale a raw horizontal mouse coordinate to GUI space for the current client window.
     */
    public static double toGuiX(class_310 client, double rawX) {
        class_1041 window = client.method_22683();
        // Scales by method_4486 over method_4480; for example, raw 1920 with 960 and 1920 gives
        // 960.
        return rawX * window.method_4486() / window.method_4480();
    }

    /**
     * Scale a raw vertical mouse coordinate to GUI space for the current client window.
     */
    public static double toGuiY(class_310 client, double rawY) {
        class_1041 window = client.method_22683();
        // Same scaling as toGuiX, using method_4502 over method_4507.
        return rawY * window.method_4502() / window.method_4507();
    }
}
