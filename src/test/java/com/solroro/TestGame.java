/*
 * Holds one lazily created class_310 for all tests behind client(). Every helper goes through it,
 * so the first helper call starts the game. Keys and clicks go straight into the keyboard and
 * mouse callbacks with the window handle from method_22683().method_4490(), and ticks run through
 * runTick on the calling thread, so every step is synchronous. World points reach the screen
 * through the mod's CameraController projection and toWindow's scaling. In the windowed run,
 * xdotool sends real X events and then polls them in.
 */
package com.solroro;

import com.solroro.camera.CameraController;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1041;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.standin.ChatCommands;

import org.junit.jupiter.api.Assumptions;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWNativeX11;

/**
 * One stand-in game for the whole test run, started as the launcher starts it (mixins applied, the
 * mod's client entrypoint run), and driven through the game's own input callbacks. Headless, except
 * in the run of the tests tagged "window" (system property solroro.test.window): there the game has
 * a real GLFW window on the X display, so keys the mod polls with glfwGetKey can be pressed with
 * xdotool.
 */
public final class TestGame {
    /**
     * Null until the first client() call and never reset, so whatever one test leaves in the world
     * or the mod carries into the next unless it cleans up.
     */
    private static class_310 client;

    private TestGame() {
    }

    /**
     * synchronized so the null check and the start happen under the class lock; two threads cannot
     * start two games.
     */
    public static synchronized class_310 client() {
        if (client == null) {
            Path dir = Path.of("").toAbsolutePath();
            if (Boolean.getBoolean("solroro.test.window")) {
                // A failed assumption aborts the test, so without DISPLAY it is skipped rather
                // than failed.
                Assumptions.assumeTrue(System.getenv("DISPLAY") != null, "No X display: run the tests under xvfb-run");
                client = new class_310(dir, false);
                // client is assigned before this line, so windowId() gets the game already made
                // instead of starting another, and xdotool's poll loop runs.
                xdotool("windowfocus", "--sync", windowId());
            } else {
                client = class_310.startHeadless(dir);
            }
        }
        return client;
    }

    public static void ticks(int count) {
        // Each tick goes through client(), so ticks(n) starts the game if needed; a count of 0 or
        // less does nothing.
        for (int i = 0; i < count; i++) {
            client().runTick();
        }
    }

    /** Presses and releases a key, as GLFW reports it, with one tick in between. */
    public static void tapKey(int key) {
        long window = client().method_22683().method_4490();
        client().getKeyboard().onKey(window, key, 0, GLFW.GLFW_PRESS, 0);
        // One tick runs while the key is down, between press and release.
        ticks(1);
        client().getKeyboard().onKey(window, key, 0, GLFW.GLFW_RELEASE, 0);
    }

    /** Moves the cursor to the GUI-scaled point and clicks the button there, as GLFW reports it, with one tick in between. */
    public static void click(double guiX, double guiY, int button) {
        // The cursor moves before the press so the button lands at the converted window point.
        mouseMove(toWindow(guiX, guiY));
        long handle = client().method_22683().method_4490();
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
        client();
        if (ModContext.getInstance().isRtsMode()) {
            tapKey(GLFW.GLFW_KEY_R);
        }
        // method_1507 is called with null whether or not RTS mode was on; DepotScreenMixin lets a
        // null argument through.
        client().method_1507(null);
    }

    /** Where the RTS camera shows a world point, in window pixels (by the mod's own projection). */
    public static double[] windowPoint(class_243 pos) {
        CameraController.ScreenProjection p = ModContext.getInstance().getCameraController().worldToScreen(pos);
        return toWindow(p.x(), p.y());
    }

    /** A GUI-scaled point in window pixels. */
    public static double[] toWindow(double guiX, double guiY) {
        class_1041 w = client().method_22683();
        // Multiplies x by method_4480/method_4486 and y by method_4507/method_4502. For example, a
        // ratio of 1708/854 turns guiX 100 into 200.
        return new double[] {guiX * w.method_4480() / w.method_4486(), guiY * w.method_4507() / w.method_4502()};
    }

    /** Moves the mouse to a window point, as GLFW reports it. */
    public static void mouseMove(double[] point) {
        client().field_1729.onCursorPos(client().method_22683().method_4490(), point[0], point[1]);
    }

    /** Presses and releases a mouse button, as GLFW reports it. */
    public static void click(int button) {
        long window = client().method_22683().method_4490();
        client().field_1729.onMouseButton(window, button, GLFW.GLFW_PRESS, 0);
        // Unlike click(x, y, button), no tick runs between press and release, so both reach the
        // mouse callback within one tick.
        client().field_1729.onMouseButton(window, button, GLFW.GLFW_RELEASE, 0);
    }

    /** The X id of the game's window (windowed game only), for xdotool's --window. */
    public static String windowId() {
        return Long.toString(GLFWNativeX11.glfwGetX11Window(client().method_22683().method_4490()));
    }

    /**
     * Runs xdotool on the X display (windowed game only), then lets the window take the events it
     * caused, as a frame does.
     */
    public static void xdotool(String... args) {
        // xdotool runs directly, without a shell, so each argument reaches it unchanged.
        List<String> command = new ArrayList<>(List.of("xdotool"));
        command.addAll(List.of(args));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            // The merged output is read to its end before waitFor, so a full pipe cannot stall the
            // process, and a failure message carries both streams.
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                throw new IllegalStateException(command + " failed: " + output);
            }
            // The X server hands the events over shortly after: take them for 0.1 s.
            for (int i = 0; i < 10 && client != null; i++) {
                Thread.sleep(10);
                client.method_22683().pollEvents();
            }
        } catch (IOException e) {
            throw new IllegalStateException("xdotool could not run", e);
        } catch (InterruptedException e) {
            // The interrupt flag is set again before wrapping, so callers further up still see it.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** A player's key press in the window (xdotool key name): down for one tick, then up. */
    public static void pressKey(String key) {
        // A tick follows both keydown and keyup, so the game runs a tick in each state, as tapKey
        // does with callbacks.
        xdotool("keydown", key);
        ticks(1);
        xdotool("keyup", key);
        ticks(1);
    }
}
