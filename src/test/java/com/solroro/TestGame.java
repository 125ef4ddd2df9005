package com.solroro;

import com.solroro.camera.CameraController;

import java.nio.file.Path;

import net.minecraft.class_1041;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.standin.ChatCommands;

import org.lwjgl.glfw.GLFW;

/**
 * One headless stand-in game for the whole test run, started as the launcher starts it (mixins
 * applied, the mod's client entrypoint run), and driven through the game's own input callbacks.
 */
public final class TestGame {
    private static class_310 client;

    private TestGame() {
    }

    public static synchronized class_310 client() {
        if (client == null) {
            client = class_310.startHeadless(Path.of("").toAbsolutePath());
        }
        return client;
    }

    public static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            client().runTick();
        }
    }

    /** Presses and releases a key, as GLFW reports it, with one tick in between. */
    public static void tapKey(int key) {
        long window = client().method_22683().method_4490();
        client().getKeyboard().onKey(window, key, 0, GLFW.GLFW_PRESS, 0);
        ticks(1);
        client().getKeyboard().onKey(window, key, 0, GLFW.GLFW_RELEASE, 0);
    }

    /** Moves the cursor to the GUI-scaled point and clicks the button there, as GLFW reports it, with one tick in between. */
    public static void click(double guiX, double guiY, int button) {
        class_1041 window = client().method_22683();
        long handle = window.method_4490();
        client().field_1729.onCursorPos(handle, guiX * window.method_4480() / window.method_4486(),
                guiY * window.method_4507() / window.method_4502());
        client().field_1729.onMouseButton(handle, button, GLFW.GLFW_PRESS, 0);
        ticks(1);
        client().field_1729.onMouseButton(handle, button, GLFW.GLFW_RELEASE, 0);
    }

    /** Clicks the button where the RTS camera shows the world point. */
    public static void clickWorld(class_243 point, int button) {
        CameraController.ScreenProjection onScreen = ModContext.getInstance().getCameraController().worldToScreen(point);
        click(onScreen.x(), onScreen.y(), button);
    }

    /** Runs a chat command as a line typed on the game's standard input. */
    public static void command(String line) {
        ChatCommands.execute(client(), line);
    }

    /** Leaves RTS mode if a test left it on, so each test starts from the normal game. */
    public static void leaveRtsMode() {
        if (ModContext.getInstance().isRtsMode()) {
            tapKey(GLFW.GLFW_KEY_R);
        }
        client().method_1507(null);
    }
}
