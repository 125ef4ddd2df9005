// Stand-in for Minecraft 1.21.1's Keyboard (class_309): GLFW key and character events. With a screen open they go
// to the screen; otherwise keys set the key bindings' pressed state and count their presses.
package net.minecraft;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_309 {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft/Keyboard");

    private final class_310 client;

    public class_309(class_310 client) {
        this.client = client;
    }

    public void setup(long window) {
        GLFW.glfwSetKeyCallback(window, (w, key, scancode, action, mods) -> {
            try {
                onKey(w, key, scancode, action, mods);
            } catch (RuntimeException e) {
                LOGGER.error("Key event failed", e);
            }
        });
        GLFW.glfwSetCharModsCallback(window, (w, codePoint, mods) -> {
            try {
                onChar(w, codePoint, mods);
            } catch (RuntimeException e) {
                LOGGER.error("Character event failed", e);
            }
        });
    }

    public void onKey(long window, int key, int scancode, int action, int modifiers) {
        if (window != client.method_22683().method_4490()) {
            return;
        }
        class_3675.class_307 type = key == class_3675.UNKNOWN_CODE ? class_3675.class_307.SCANCODE : class_3675.class_307.field_1668;
        int code = key == class_3675.UNKNOWN_CODE ? scancode : key;
        class_437 screen = client.field_1755;
        if (screen != null) {
            if (action == GLFW.GLFW_RELEASE) {
                class_304.setKeyPressed(type, code, false);
                screen.method_16803(key, scancode, modifiers);
            } else {
                screen.method_25404(key, scancode, modifiers);
            }
            return;
        }
        // Unlike Minecraft's keyboard, no key is handled before the bindings: Escape opens no
        // pause menu, and F1 and F3 combinations only reach the bindings.
        if (action == GLFW.GLFW_RELEASE) {
            class_304.setKeyPressed(type, code, false);
        } else {
            class_304.setKeyPressed(type, code, true);
            if (action == GLFW.GLFW_PRESS) {
                class_304.onKeyPressed(type, code);
            }
        }
    }

    public void onChar(long window, int codePoint, int modifiers) {
        if (window != client.method_22683().method_4490() || client.field_1755 == null) {
            return;
        }
        for (char c : Character.toChars(codePoint)) {
            client.field_1755.charTyped(c, modifiers);
        }
    }
}
