/*
 * Keeps input state consistent around GUI screens. While a screen is open, handleScreenOpen
 * snapshots and unlocks the cursor, clears the held-button and capture flags, and drains queued
 * key presses; on the first open call it also starts right-click suppression. handleScreenClosed
 * puts the cursor back where the screen left it and suppresses right-click again, and
 * tickRightClickSuppression winds that suppression down.
 */
package com.solroro.input;

import com.solroro.config.KeyBindings;

import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

/**
 * Owns screen-open interaction recovery and cursor-state preservation.
 */
final class InputScreenController {
    private final class_310 client;
    private final int screenRightClickSuppressTicks;

    InputScreenController(class_310 client, int screenRightClickSuppressTicks) {
        this.client = client;
        this.screenRightClickSuppressTicks = screenRightClickSuppressTicks;
    }

    void handleScreenOpen(long window, InputSessionState state) {
        // Records whether C is physically held right now, so a later was-down comparison starts
        // from the real key state.
        state.featureMenuKeyWasDown = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_C) == GLFW.GLFW_PRESS;
        snapshotScreenCursor(window, state);
        forceScreenCursorUnlocked(window);
        // Suppression starts only on the transition into an open screen, not on every call while
        // it stays open.
        if (!state.screenOpenLastTick) {
            suppressRightClickUntilRelease(state);
        }
        state.screenOpenLastTick = true;
        syncPolledKeyStateWhileScreenOpen(window, state);
    }

    void handleScreenClosed(long window, InputSessionState state) {
        state.screenOpenLastTick = false;
        restoreScreenCursor(window, state);
        suppressRightClickUntilRelease(state);
    }

    /**
     * Two separate guards: the countdown drops by one per call until zero, and the until-release
     * flag clears as soon as the right button reads released.
     */
    void tickRightClickSuppression(long window, InputSessionState state) {
        if (state.suppressRightClickTicks > 0) {
            state.suppressRightClickTicks--;
        }
        if (state.suppressRightClickUntilRelease
            && GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_RELEASE) {
            state.suppressRightClickUntilRelease = false;
        }
    }

    void suppressRightClickUntilRelease(InputSessionState state) {
        state.suppressRightClickUntilRelease = true;
        // max keeps a longer countdown that is already running instead of shortening it.
        state.suppressRightClickTicks = Math.max(state.suppressRightClickTicks, screenRightClickSuppressTicks);
        state.rightDown = false;
        state.placementDragState.reset();
        drainVanillaUseKey();
    }

    /**
     * Each press check consumes one queued press, so the empty loop discards every press buffered
     * so far.
     */
    void drainRtsOnlyKeyPresses() {
        while (KeyBindings.toggleBuildMode.method_1436()) {
        }
    }

    void drainVanillaUseKey() {
        if (client.field_1690 == null) {
            return;
        }
        // Unpresses the use key and then consumes its queued presses, so neither a held state nor
        // a buffered click carries over.
        client.field_1690.field_1904.method_23481(false);
        while (client.field_1690.field_1904.method_1436()) {
        }
    }

    private void syncPolledKeyStateWhileScreenOpen(long window, InputSessionState state) {
        state.leftDown = false;
        state.rightDown = false;
        state.middleDown = false;
        state.isDragging = false;
        state.taskQueueMouseCaptured = false;
        state.hudMouseCaptured = false;
        state.fillMouseCaptured = false;
        state.fillRightMouseCaptured = false;
        state.blueprintMouseCaptured = false;
        state.blueprintRightMouseCaptured = false;
        state.placementDragState.reset();

        drainRtsOnlyKeyPresses();
        drainVanillaUseKey();

        // Keys 1 to 9 have consecutive GLFW codes, so index i is read from key 1 plus i and stores
        // that key's real held state.
        for (int i = 0; i < state.hotbarKeyWasDown.length; i++) {
            state.hotbarKeyWasDown[i] = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_1 + i) == GLFW.GLFW_PRESS;
        }
    }

    private void forceScreenCursorUnlocked(long window) {
        client.field_1729.method_1610();
        GLFW.glfwSetInputMode(window, GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_NORMAL);
    }

    /**
     * Saves both the raw window coordinates and the GUI coordinates derived from them, and marks
     * the snapshot valid for restoreScreenCursor.
     */
    private void snapshotScreenCursor(long window, InputSessionState state) {
        double[] rawX = new double[1];
        double[] rawY = new double[1];
        GLFW.glfwGetCursorPos(window, rawX, rawY);
        state.screenCursorRawX = rawX[0];
        state.screenCursorRawY = rawY[0];
        CursorTracking.updateFromRaw(client, rawX[0], rawY[0]);
        state.screenCursorGuiX = CursorTracking.getLastGuiX();
        state.screenCursorGuiY = CursorTracking.getLastGuiY();
        state.hasScreenCursorSnapshot = true;
    }

    private void restoreScreenCursor(long window, InputSessionState state) {
        // Without a snapshot there is no position to restore.
        if (!state.hasScreenCursorSnapshot) {
            return;
        }

        forceScreenCursorUnlocked(window);
        GLFW.glfwSetCursorPos(window, state.screenCursorRawX, state.screenCursorRawY);
        CursorTracking.setGuiPosition(state.screenCursorGuiX, state.screenCursorGuiY);
        state.currentMouseX = state.screenCursorGuiX;
        state.currentMouseY = state.screenCursorGuiY;
    }
}
