// Stand-in for Minecraft 1.21.1's Mouse (class_312): GLFW button, cursor and scroll events. With a screen open they
// go to the screen in GUI-scaled coordinates; otherwise buttons feed the key bindings, a locked cursor turns the
// player and the wheel moves the hotbar selection.
package net.minecraft;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_312 {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft/Mouse");

    private final class_310 client;
    private double x;
    private double y;
    private boolean cursorLocked;
    private int activeButton = -1;

    public class_312(class_310 client) {
        this.client = client;
    }

    public void setup(long window) {
        GLFW.glfwSetMouseButtonCallback(window, (w, button, action, mods) -> guard(() -> onMouseButton(w, button, action, mods)));
        GLFW.glfwSetCursorPosCallback(window, (w, cx, cy) -> guard(() -> onCursorPos(w, cx, cy)));
        GLFW.glfwSetScrollCallback(window, (w, h, v) -> guard(() -> onMouseScroll(w, h, v)));
    }

    private static void guard(Runnable event) {
        try {
            event.run();
        } catch (RuntimeException e) {
            LOGGER.error("Mouse event failed", e);
        }
    }

    public void onMouseButton(long window, int button, int action, int mods) {
        if (window != client.method_22683().method_4490()) {
            return;
        }
        boolean pressed = action == GLFW.GLFW_PRESS;
        class_437 screen = client.field_1755;
        if (screen != null) {
            if (pressed) {
                activeButton = button;
                screen.method_25402(getScaledX(), getScaledY(), button);
            } else {
                activeButton = -1;
                class_304.setKeyPressed(class_3675.class_307.MOUSE, button, false);
                screen.mouseReleased(getScaledX(), getScaledY(), button);
            }
            return;
        }
        if (pressed && !cursorLocked) {
            method_1612();
        }
        class_304.setKeyPressed(class_3675.class_307.MOUSE, button, pressed);
        if (pressed) {
            class_304.onKeyPressed(class_3675.class_307.MOUSE, button);
        }
    }

    public void onCursorPos(long window, double x, double y) {
        if (window != client.method_22683().method_4490()) {
            return;
        }
        double dx = x - this.x;
        double dy = y - this.y;
        this.x = x;
        this.y = y;
        class_437 screen = client.field_1755;
        class_1041 w = client.method_22683();
        if (screen != null) {
            screen.mouseMoved(getScaledX(), getScaledY());
            if (activeButton != -1) {
                screen.mouseDragged(getScaledX(), getScaledY(), activeButton,
                        dx * w.method_4486() / w.method_4480(), dy * w.method_4502() / w.method_4507());
            }
            return;
        }
        // The turn is applied at once for each cursor event; Minecraft only adds up the movement
        // and turns the player once a frame.
        if (cursorLocked && client.field_1724 != null) {
            double f = client.field_1690.getMouseSensitivity().method_41753() * 0.6 + 0.2;
            double g = f * f * f * 8.0 * 0.15;
            class_746 player = client.field_1724;
            player.method_36456((float) (player.method_36454() + dx * g));
            player.method_36457(Math.clamp((float) (player.method_36455() + dy * g), -90.0F, 90.0F));
        }
    }

    public void onMouseScroll(long window, double horizontal, double vertical) {
        if (window != client.method_22683().method_4490()) {
            return;
        }
        class_437 screen = client.field_1755;
        if (screen != null) {
            screen.method_25401(getScaledX(), getScaledY(), horizontal, vertical);
        } else if (client.field_1724 != null && vertical != 0) {
            // Each wheel event moves one slot here; Minecraft scales by its scroll sensitivity
            // option and adds up fractional scrolls before moving.
            class_1661 inventory = client.field_1724.method_31548();
            inventory.field_7545 = Math.floorMod(inventory.field_7545 - (int) Math.signum(vertical), 9);
        }
    }

    /** lockCursor: hides the cursor and sends its movement to the player's view. */
    public void method_1612() {
        if (cursorLocked) {
            return;
        }
        // Minecraft's lockCursor also closes any open screen and does nothing while the window is
        // unfocused; this one only switches the cursor mode and centres it.
        cursorLocked = true;
        centerCursor(GLFW.GLFW_CURSOR_DISABLED);
    }

    /** unlockCursor: a free, visible cursor. */
    public void method_1610() {
        if (!cursorLocked) {
            return;
        }
        cursorLocked = false;
        centerCursor(GLFW.GLFW_CURSOR_NORMAL);
    }

    private void centerCursor(int mode) {
        class_1041 w = client.method_22683();
        x = w.method_4480() / 2.0;
        y = w.method_4507() / 2.0;
        if (!w.isHeadless()) {
            GLFW.glfwSetInputMode(w.method_4490(), GLFW.GLFW_CURSOR, mode);
            GLFW.glfwSetCursorPos(w.method_4490(), x, y);
        }
    }

    public boolean isCursorLocked() {
        return cursorLocked;
    }

    public double getScaledX() {
        class_1041 w = client.method_22683();
        return x * w.method_4486() / w.method_4480();
    }

    public double getScaledY() {
        class_1041 w = client.method_22683();
        return y * w.method_4502() / w.method_4507();
    }
}
