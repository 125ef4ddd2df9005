/*
 * Static helpers that feed cursor moves, button presses, wheel steps and keys straight into the
 * client's input handlers, then read back world blocks and inventory counts. World points reach
 * the cursor through the camera controller's projection and then gui's rescaling. aim ticks once
 * after each move, so several aims while a button is held make a drag that spans ticks. The wait
 * helpers poll the action executor until it is neither active nor queued, and cleanUp restores
 * shared mode and inventory state for the next test.
 */
package com.solroro.building;

import com.solroro.ModContext;
import com.solroro.TestGame;
import com.solroro.action.ActionExecutor;
import com.solroro.camera.CameraController;

import net.minecraft.class_1041;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

/** Mouse and keyboard input for the build tests, entering where GLFW hands it to the stand-in's Mouse and Keyboard. */
public final class BuildInput {
    private BuildInput() {
    }

    /** Moves the cursor to a GUI-scaled point. */
    public static void gui(double x, double y) {
        class_310 client = TestGame.client();
        class_1041 window = client.method_22683();
        // Each GUI coordinate is scaled by the ratio of two window dimensions before it reaches
        // the handler; with a ratio of 2, gui(100, 40) arrives as (200, 80).
        client.field_1729.onCursorPos(window.method_4490(),
                x * window.method_4480() / window.method_4486(), y * window.method_4507() / window.method_4502());
    }

    /** Moves the cursor onto a world point as the RTS camera shows it. */
    public static void aim(class_243 point) {
        CameraController.ScreenProjection p = ModContext.getInstance().getCameraController().worldToScreen(point);
        gui(p.x(), p.y());
        // One tick after every move lets the game take in the new position before the caller's
        // next press, release or aim.
        TestGame.ticks(1);
    }

    /** Moves the cursor onto the middle of a block's top face. */
    public static void aimTop(int x, int y, int z) {
        // Adding 1.0 lifts the point to the top face and adding 0.5 centres it; aimTop(322, -61,
        // 2) aims at (322.5, -60.0, 2.5).
        aim(new class_243(x + 0.5, y + 1.0, z + 0.5));
    }

    public static void press(int button) {
        class_310 client = TestGame.client();
        client.field_1729.onMouseButton(client.method_22683().method_4490(), button, GLFW.GLFW_PRESS, 0);
    }

    public static void release(int button) {
        class_310 client = TestGame.client();
        client.field_1729.onMouseButton(client.method_22683().method_4490(), button, GLFW.GLFW_RELEASE, 0);
    }

    public static void click(int button) {
        press(button);
        TestGame.ticks(1);
        release(button);
    }

    public static void leftClick() {
        click(GLFW.GLFW_MOUSE_BUTTON_LEFT);
    }

    public static void scroll(double amount) {
        class_310 client = TestGame.client();
        client.field_1729.onMouseScroll(client.method_22683().method_4490(), 0, amount);
    }

    /** Draws a frame, then left-clicks the middle of the text drawn in it (a HUD button, menu entry or screen button). */
    public static void clickText(String text) {
        TestGame.client().runFrame();
        // The box is read as left at [0], top at [1] and width at [2]; null means no text on the
        // frame just drawn matched.
        int[] box = TestGame.client().field_1773.getLastDrawContext().textBox(text);
        if (box == null) {
            throw new AssertionError("Nothing drawn reads " + text);
        }
        // Aims at the box's horizontal middle, 4 GUI pixels below its top: a box {100, 50, 20,
        // ...} gives gui(110, 54).
        gui(box[0] + box[2] / 2.0, box[1] + 4);
        leftClick();
    }

    /** Types the text into the open screen, after clearing its focused field. */
    public static void type(String text) {
        class_310 client = TestGame.client();
        long window = client.method_22683().method_4490();
        // 64 backspaces clear a field of up to 64 characters; a longer field keeps its front part.
        for (int i = 0; i < 64; i++) {
            client.getKeyboard().onKey(window, GLFW.GLFW_KEY_BACKSPACE, 0, GLFW.GLFW_PRESS, 0);
        }
        for (char c : text.toCharArray()) {
            client.getKeyboard().onChar(window, c, 0);
        }
    }

    /** Enters RTS mode and build mode. */
    public static void enterBuildMode() {
        TestGame.leaveRtsMode();
        TestGame.tapKey(GLFW.GLFW_KEY_R);
        TestGame.tapKey(GLFW.GLFW_KEY_B);
        TestGame.ticks(10);
    }

    /** The block at the position. */
    public static class_2248 block(int x, int y, int z) {
        return TestGame.client().field_1687.method_8320(new class_2338(x, y, z)).method_26204();
    }

    /** How many items of the block's item form the player holds in its 36 slots. */
    public static int count(class_1657 player, class_2248 block) {
        class_1661 inventory = player.method_31548();
        int total = 0;
        for (int slot = 0; slot < 36; slot++) {
            if (inventory.method_5438(slot).method_7909() == block.method_8389()) {
                total += inventory.method_5438(slot).method_7947();
            }
        }
        return total;
    }

    /** The player's server side (its own inventory, kept in step with the client's). */
    public static class_1657 serverPlayer() {
        class_310 client = TestGame.client();
        return client.method_1576().method_3760().method_14602(client.field_1724.method_5667());
    }

    /** Leaves the game as the tests found it: no task, no RTS mode, interaction mode on (build mode turns it off), no screen, an empty inventory. */
    public static void cleanUp() {
        ModContext.getInstance().getActionExecutor().cancel();
        TestGame.leaveRtsMode();
        // Toggled only when off, because an unconditional toggle would switch interaction mode off
        // whenever it was already on.
        if (!ModContext.getInstance().getModeManager().isInteractionMode()) {
            ModContext.getInstance().getModeManager().toggleInteractionMode();
        }
        TestGame.ticks(2);
        TestGame.command("/clear");
    }

    /**
     * Ticks until the task queue is empty (at most maxTicks); returns the farthest the player stood
     * from a block of the row x, -60, z1..z2 as it appeared.
     */
    public static double farthestPlacement(int x, int z1, int z2, int maxTicks) {
        class_310 client = TestGame.client();
        ActionExecutor executor = ModContext.getInstance().getActionExecutor();
        // One flag per z from z1 to z2, indexed z - z1, so z 2 to 15 gives 14 flags; a z2 below z1
        // - 1 gives a negative size and throws.
        boolean[] placed = new boolean[z2 - z1 + 1];
        double farthest = 0;
        // The first two ticks give a just-confirmed build time to show as active or queued before
        // the loop tests the executor.
        TestGame.ticks(2);
        // Stops once the executor is neither active nor queued, or after maxTicks without any
        // error.
        for (int i = 0; i < maxTicks && (executor.isActive() || executor.hasQueuedTasks()); i++) {
            TestGame.ticks(1);
            for (int z = z1; z <= z2; z++) {
                class_2338 pos = new class_2338(x, -60, z);
                // A position is measured only on the first tick it is seen filled, so walking away
                // from it later does not raise its distance.
                if (!placed[z - z1] && !client.field_1687.method_8320(pos).method_26215()) {
                    placed[z - z1] = true;
                    // Keeps the largest distance seen: placements at 4.8 and then 5.2 return 5.2,
                    // and a row where nothing appears returns 0.
                    farthest = Math.max(farthest, client.field_1724.method_19538().method_1022(class_243.method_24953(pos)));
                }
            }
        }
        return farthest;
    }

    /** Ticks until the task queue is empty (at most maxTicks). */
    public static void untilIdle(int maxTicks) {
        ActionExecutor executor = ModContext.getInstance().getActionExecutor();
        TestGame.ticks(2);
        for (int i = 0; i < maxTicks && (executor.isActive() || executor.hasQueuedTasks()); i++) {
            TestGame.ticks(1);
        }
    }
}
