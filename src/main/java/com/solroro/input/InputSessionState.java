/*
 * Plain mutable holder for the mouse, drag, capture, screen-cursor and hover state shared by the
 * input classes; its only logic is building its three preview click trackers with one double-click
 * window.
 */
package com.solroro.input;

import net.minecraft.class_1297;
import net.minecraft.class_2338;

/**
 * Houses the per-session mutable state tracked by {@link InputHandler}.
 */
final class InputSessionState {
    boolean leftDown = false;
    boolean rightDown = false;
    boolean middleDown = false;

    double dragStartX, dragStartY;
    double lastMouseX, lastMouseY;
    double currentMouseX, currentMouseY;

    boolean isDragging = false;
    boolean taskQueueMouseCaptured = false;
    boolean hudMouseCaptured = false;
    boolean fillMouseCaptured = false;
    boolean fillRightMouseCaptured = false;
    boolean wallMouseCaptured = false;
    boolean blueprintMouseCaptured = false;
    boolean blueprintRightMouseCaptured = false;
    boolean suppressRightClickUntilRelease = false;
    boolean screenOpenLastTick = false;
    int suppressRightClickTicks = 0;

    /**
     * Cursor position saved while a screen is open, in raw window and GUI coordinates; valid only
     * once hasScreenCursorSnapshot is true.
     */
    double screenCursorRawX = 0.0;
    double screenCursorRawY = 0.0;
    double screenCursorGuiX = 0.0;
    double screenCursorGuiY = 0.0;
    boolean hasScreenCursorSnapshot = false;

    class_2338 hoveredBlockPos;
    class_1297 hoveredEntity;

    /**
     * Index i holds whether hotbar key i plus 1 was down.
     */
    final boolean[] hotbarKeyWasDown = new boolean[9];
    boolean featureMenuKeyWasDown = false;
    int hoverLogCounter = 0;

    final PlacementDragState placementDragState = new PlacementDragState();

    /**
     * Separate trackers per preview, so clicks in one preview never count toward another preview's
     * double click.
     */
    final PreviewClickTracker fillPreviewClicks;
    final PreviewClickTracker wallPreviewClicks;
    final PreviewClickTracker blueprintPreviewClicks;

    InputSessionState(long doubleClickMillis) {
        this.fillPreviewClicks = new PreviewClickTracker(doubleClickMillis);
        this.wallPreviewClicks = new PreviewClickTracker(doubleClickMillis);
        this.blueprintPreviewClicks = new PreviewClickTracker(doubleClickMillis);
    }
}
