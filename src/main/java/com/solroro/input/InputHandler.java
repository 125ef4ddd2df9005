/*
 * Turns raw keyboard and mouse input into RTS camera control, selection, context menus, block
 * placement and build-mode actions. The mouse callbacks and tick() do nothing unless modeManager
 * reports RTS mode, and they all share one InputSessionState that carries button state, drag
 * start, cursor position and hover results from one call to the next. Each event is offered to
 * handlers in a fixed priority order (HUD, blueprint, wall, fill, then selection or movement), and
 * the first that reports it consumed the event ends the chain. Camera panning is separate:
 * updateCameraMotionPerFrame must be called every frame and keeps its own timestamp.
 */
package com.solroro.input;

import com.solroro.building.BuildingModeManager;
import com.solroro.camera.CameraController;
import com.solroro.config.KeyBindings;
import com.solroro.debug.PerformanceMonitor;
import com.solroro.hud.HUDInteractionHandler;
import com.solroro.manager.RTSModeManager;
import com.solroro.menu.ContextMenuRenderer;
import com.solroro.menu.FeatureMenuScreen;
import com.solroro.placement.PlacementLog;
import com.solroro.placement.PlacementManager;
import com.solroro.selection.Selectable;
import com.solroro.selection.SelectionSystem;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_3966;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Owns the sub-handlers and the single session state object, passing that state into them on each
 * call so they all read and write the same flags.
 */
public class InputHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger("SolroRo/Input");
    /**
     * Handed to PlacementInputHandler; the pacing of right-drag placement is applied there, not in
     * this class.
     */
    private static final int DRAG_PLACE_INTERVAL_TICKS = 7;
    /**
     * A left press becomes a box drag only when the cursor moves strictly more than this many
     * pixels on either axis from the press point; a move of exactly 4 pixels still counts as a
     * click.
     */
    private static final int DRAG_THRESHOLD_PIXELS = 4;
    /**
     * Given to InputSessionState as the double-click window in milliseconds used by the fill
     * handlers.
     */
    private static final long FILL_DOUBLE_CLICK_MILLIS = 350L;
    /**
     * Given to InputScreenController as the length of the tick-based right-click suppression that
     * handleRightMouseButton reads through state.suppressRightClickTicks.
     */
    private static final int SCREEN_RIGHT_CLICK_SUPPRESS_TICKS = 8;
    /**
     * Caps one frame's camera step: a 200 ms hitch moves the camera as if only 50 ms had passed,
     * so a stall cannot fling it far.
     */
    private static final double MAX_CAMERA_FRAME_DELTA_SECONDS = 0.05;

    private final class_310 client;
    private final RTSModeManager modeManager;
    private final CameraController cameraController;
    private final InputRaycastHelper raycastHelper;
    private final ToolContextHandler toolContextHandler;
    private final InputSessionState state;
    private final InputScreenController screenController;
    private final PlacementInputHandler placementInputHandler;
    private final BuildInteractionHandler buildInteractionHandler;
    private final HUDInteractionHandler hudInteractionHandler;

    /**
     * Zero means no baseline, so the next frame only records the time and does not move the
     * camera.
     */
    private long lastCameraMotionFrameNanos = 0L;

    /**
     * Construction order matters: raycastHelper and placementInputHandler must exist before
     * BuildInteractionHandler, which receives both.
     */
    public InputHandler(class_310 client, RTSModeManager modeManager,
                        CameraController cameraController, HUDInteractionHandler hudInteractionHandler) {
        this.client = client;
        this.modeManager = modeManager;
        this.cameraController = cameraController;
        this.hudInteractionHandler = hudInteractionHandler;
        this.raycastHelper = new InputRaycastHelper(client, modeManager, cameraController);
        this.toolContextHandler = new ToolContextHandler(client, modeManager);
        this.state = new InputSessionState(FILL_DOUBLE_CLICK_MILLIS);
        this.screenController = new InputScreenController(client, SCREEN_RIGHT_CLICK_SUPPRESS_TICKS);
        this.placementInputHandler = new PlacementInputHandler(client, modeManager, DRAG_PLACE_INTERVAL_TICKS);
        this.buildInteractionHandler =
                new BuildInteractionHandler(client, modeManager, cameraController, raycastHelper, placementInputHandler);
    }

    public void tick() {
        long perfStart = PerformanceMonitor.start();
        try {
        // The window handle is fetched fresh each tick and used for all raw GLFW key polling
        // below.
        long window = client.method_22683().method_4490();

        // While client.field_1755 is non-null, only screen handling runs and all RTS key logic is
        // skipped for this tick.
        if (client.field_1755 != null) {
            screenController.handleScreenOpen(window, state);
            return;
        }

        // The screenOpenLastTick flag lets the first tick without a screen run the close handling
        // before normal input resumes.
        if (state.screenOpenLastTick) {
            screenController.handleScreenClosed(window, state);
        }
        screenController.tickRightClickSuppression(window, state);

        // The C key is edge-triggered: the menu opens only on an up-to-down change, and the flag
        // is set before the early return so holding C does not reopen it on later ticks.
        boolean featureMenuKeyDown = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_C) == GLFW.GLFW_PRESS;
        if (featureMenuKeyDown && !state.featureMenuKeyWasDown) {
            modeManager.getContextMenuRenderer().hide();
            client.method_1507(new FeatureMenuScreen(null));
            state.featureMenuKeyWasDown = true;
            return;
        }
        state.featureMenuKeyWasDown = featureMenuKeyDown;

        // The loop drains every queued press, so two presses in one tick toggle twice and the
        // camera ends enabled or disabled to match the final mode.
        while (KeyBindings.toggleRtsMode.method_1436()) {
            modeManager.toggleRtsMode();
            if (modeManager.isRtsMode()) {
                cameraController.enable();
            } else {
                cameraController.disable();
            }
        }

        // Outside RTS mode the rest of the tick must not run, so the RTS-only bindings are handed
        // to drainRtsOnlyKeyPresses before returning.
        if (!modeManager.isRtsMode()) {
            screenController.drainRtsOnlyKeyPresses();
            return;
        }
        screenController.drainVanillaUseKey();

        while (KeyBindings.toggleBuildMode.method_1436()) {
            modeManager.toggleBuildMode();
        }

        client.field_1729.method_1610();

        // Hover raycasting is frozen while the left button is held or a box drag is active, so
        // hoveredBlockPos keeps the value it had at press time.
        if (!state.isDragging && !state.leftDown) {
            updateHoveredBlock(state.currentMouseX, state.currentMouseY);
        }

        // Dragged placement runs only with the right button held alone and no context menu open;
        // any right-button consumer clears rightDown to stop this.
        if (state.rightDown && !state.leftDown && !modeManager.getContextMenuRenderer().isOpen()) {
            placementInputHandler.tryQueueDraggedPlacement(state);
        }

        // Keys 1 to 9 map to slot indexes 0 to 8 via GLFW_KEY_1 + i, relying on GLFW's consecutive
        // digit key codes; each fires only on its up-to-down change, and refreshHover lets the
        // handler recompute the hover afterwards.
        for (int i = 0; i < 9; i++) {
            boolean isDown = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_1 + i) == GLFW.GLFW_PRESS;
            if (isDown && !state.hotbarKeyWasDown[i]) {
                placementInputHandler.handleHotbarKeyPress(i, state.currentMouseX, state.currentMouseY, this::refreshHover);
            }
            state.hotbarKeyWasDown[i] = isDown;
        }

        // Escape is polled, not edge-triggered, so every tick it is held it again deselects, hides
        // the menu, clears all placements and cancels building.
        if (GLFW.glfwGetKey(window, GLFW.GLFW_KEY_ESCAPE) == GLFW.GLFW_PRESS) {
            modeManager.getSelectionSystem().deselect();
            modeManager.getContextMenuRenderer().hide();
            modeManager.getPlacementManager().clearAllPlacements();
            modeManager.getBuildingModeManager().cancel();
        }
        } finally {
            // Runs on every early return too, so each tick's time is recorded.
            PerformanceMonitor.record("input.tick", perfStart);
        }
    }

    /**
     * Also called from tryHandleOwnInteractionBlockRightClick so the rest of that right-button
     * press is discarded.
     */
    public void suppressRightClickUntilRelease() {
        screenController.suppressRightClickUntilRelease(state);
    }

    public void onMouseButton(int button, int action, double mouseX, double mouseY) {
        long perfStart = PerformanceMonitor.start();
        try {
        if (!modeManager.isRtsMode()) return;

        // Any action other than GLFW_PRESS is treated as a release.
        boolean pressed = action == GLFW.GLFW_PRESS;

        switch (button) {
            case GLFW.GLFW_MOUSE_BUTTON_LEFT -> handleLeftMouseButton(pressed, mouseX, mouseY);
            case GLFW.GLFW_MOUSE_BUTTON_RIGHT -> handleRightMouseButton(pressed, mouseX, mouseY);
            case GLFW.GLFW_MOUSE_BUTTON_MIDDLE -> handleMiddleMouseButton(pressed, mouseX, mouseY);
            default -> {}
        }
        } finally {
            PerformanceMonitor.record("input.mouseButton", perfStart);
        }
    }

    /**
     * Cursor position, menu hover and floating previews update on every move; after that, a task
     * drag, fill drag or blueprint drag takes the motion exclusively, and only when none does can
     * the camera rotate or a box selection grow.
     */
    public void onMouseMove(double mouseX, double mouseY) {
        long perfStart = PerformanceMonitor.start();
        try {
        if (!modeManager.isRtsMode()) return;

        state.currentMouseX = mouseX;
        state.currentMouseY = mouseY;
        modeManager.getContextMenuRenderer().updateHover(mouseX, mouseY);
        buildInteractionHandler.updateFloatingBlueprintPreview(mouseX, mouseY);
        buildInteractionHandler.updateFloatingWallPreview(mouseX, mouseY);

        if (state.taskQueueMouseCaptured) {
            hudInteractionHandler.updateTaskDrag(mouseX, mouseY);
            return;
        }

        if (buildInteractionHandler.updateFillDrag(mouseX, mouseY)) {
            return;
        }

        if (buildInteractionHandler.updateBlueprintDrag(mouseX, mouseY)) {
            return;
        }

        if (state.middleDown) {
            // Rotation uses the change since the last move event, so moving 10 pixels right in one
            // event calls rotate(10); updating lastMouse keeps each event's delta from adding up.
            float deltaX = (float) (mouseX - state.lastMouseX);
            float deltaY = (float) (mouseY - state.lastMouseY);
            cameraController.rotate(deltaX);
            cameraController.tilt(deltaY);
            state.lastMouseX = mouseX;
            state.lastMouseY = mouseY;
        }

        // With the press at (100, 100), a move to (104, 103) stays a click, while (105, 100)
        // starts a drag that later events keep updating.
        if (state.leftDown && !state.isDragging) {
            double dx = mouseX - state.dragStartX;
            double dy = mouseY - state.dragStartY;
            if (Math.abs(dx) > DRAG_THRESHOLD_PIXELS || Math.abs(dy) > DRAG_THRESHOLD_PIXELS) {
                state.isDragging = true;
            }
        }

        if (state.isDragging) {
            modeManager.getSelectionSystem().updateDrag(
                cameraController, state.dragStartX, state.dragStartY, mouseX, mouseY
            );
        }
        } finally {
            PerformanceMonitor.record("input.mouseMove", perfStart);
        }
    }

    /**
     * Scroll goes to the first consumer that accepts it: context menu, fill block menu, blueprint
     * anchor height, blueprint create height, wall height, fill thickness, and finally camera
     * zoom. Only the sign is used, so a delta of 3 moves one step, and zero counts as negative.
     */
    public void onMouseScroll(double scrollDelta) {
        long perfStart = PerformanceMonitor.start();
        try {
        if (!modeManager.isRtsMode()) return;

        BuildingModeManager bm = modeManager.getBuildingModeManager();

        if (modeManager.getContextMenuRenderer().handleScroll(
            scrollDelta, state.currentMouseX, state.currentMouseY
        )) {
            return;
        }

        if (hudInteractionHandler.handleFillBlockMenuScroll(
            scrollDelta, state.currentMouseX, state.currentMouseY
        )) {
            return;
        }

        // Each adjust call's result decides whether the scroll stops here; when it returns false
        // the scroll falls through to the next consumer and in the end to zoom.
        if (modeManager.isBuildMode() && bm.hasSelectedBlueprintPreview() && bm.isBlueprintAnchorFixed()
            && bm.adjustBlueprintAnchorHeight(scrollDelta > 0 ? 1 : -1)) {
            return;
        }

        if (modeManager.isBuildMode() && bm.isBlueprintCreateMode()
            && bm.adjustBlueprintCreateHeight(scrollDelta > 0 ? 1 : -1)) {
            return;
        }

        if (modeManager.isBuildMode() && bm.isWallMode()
            && bm.adjustWallHeight(scrollDelta > 0 ? 1 : -1)) {
            return;
        }

        if (modeManager.isBuildMode() && bm.isFillMode()
            && bm.adjustFillThickness(scrollDelta > 0 ? 1 : -1)) {
            return;
        }

        if (scrollDelta > 0) {
            cameraController.zoomIn();
        } else {
            cameraController.zoomOut();
        }
        } finally {
            PerformanceMonitor.record("input.mouseScroll", perfStart);
        }
    }

    // Camera motion runs every frame, not only at tick time; the frame delta is capped.
    public void updateCameraMotionPerFrame() {
        // Clearing the baseline when RTS mode ends or a screen opens means the first frame back
        // only re-anchors the timer instead of moving the camera.
        if (!modeManager.isRtsMode() || client.field_1755 != null) {
            lastCameraMotionFrameNanos = 0L;
            return;
        }

        long now = System.nanoTime();
        if (lastCameraMotionFrameNanos == 0L) {
            lastCameraMotionFrameNanos = now;
            return;
        }

        // Frames 16 ms apart give 0.016 s, while a 120 ms gap is cut to 0.05 s.
        double deltaSeconds = Math.min(
            (now - lastCameraMotionFrameNanos) / 1_000_000_000.0,
            MAX_CAMERA_FRAME_DELTA_SECONDS
        );
        lastCameraMotionFrameNanos = now;
        tickCameraPan(client.method_22683().method_4490(), deltaSeconds);
    }

    public class_2338 getHoveredBlockPos() { return state.hoveredBlockPos; }
    public class_1297 getHoveredEntity() { return state.hoveredEntity; }
    public double getCurrentMouseX() { return state.currentMouseX; }
    public double getCurrentMouseY() { return state.currentMouseY; }

    /**
     * wasLeftDown is read before leftDown is overwritten so the release branch can tell whether
     * this press was recorded.
     */
    private void handleLeftMouseButton(boolean pressed, double mouseX, double mouseY) {
        boolean wasLeftDown = state.leftDown;
        state.leftDown = pressed;

        if (pressed) {
            // Each consumer that takes the press clears leftDown, so its release fails the
            // wasLeftDown check below and is never read as a click or drag end; the HUD also sets
            // hudMouseCaptured so its own release is swallowed.
            if (hudInteractionHandler.handleBuildHudClick(mouseX, mouseY)) {
                state.leftDown = false;
                state.hudMouseCaptured = true;
                return;
            }
            if (buildInteractionHandler.handleBlueprintMousePress(state, mouseX, mouseY)) {
                state.leftDown = false;
                return;
            }
            if (buildInteractionHandler.handleWallMousePress(state, mouseX, mouseY)) {
                state.leftDown = false;
                return;
            }
            if (buildInteractionHandler.handleFillMousePress(state, mouseX, mouseY)) {
                state.leftDown = false;
                return;
            }
            // An unconsumed press records the drag origin, resets isDragging and may start a
            // task-queue drag that later move events follow.
            state.dragStartX = mouseX;
            state.dragStartY = mouseY;
            state.isDragging = false;
            state.taskQueueMouseCaptured = hudInteractionHandler.beginTaskDrag(mouseX, mouseY);
            return;
        }

        // Releases go through the build handlers first, then the HUD and task-queue captures, each
        // ending handling when it applies.
        if (buildInteractionHandler.handleBlueprintMouseRelease(state)) {
            return;
        }
        if (buildInteractionHandler.handleWallMouseRelease(state)) {
            return;
        }
        if (buildInteractionHandler.handleFillMouseRelease(state, mouseX, mouseY)) {
            return;
        }
        if (state.hudMouseCaptured) {
            state.hudMouseCaptured = false;
            return;
        }
        if (state.taskQueueMouseCaptured) {
            hudInteractionHandler.endTaskDrag(mouseX, mouseY);
            state.taskQueueMouseCaptured = false;
            return;
        }
        // A release whose press was consumed or never seen does nothing more.
        if (!wasLeftDown) {
            return;
        }

        // The threshold check in onMouseMove decides between a box selection and a plain click.
        if (state.isDragging) {
            endDrag(mouseX, mouseY);
        } else {
            onLeftClick(mouseX, mouseY);
        }
    }

    private void handleRightMouseButton(boolean pressed, double mouseX, double mouseY) {
        // While suppressed, every right-button event clears rightDown and any dragged placement; a
        // release lifts only the until-release flag, while the tick counter is left alone here.
        if (state.suppressRightClickUntilRelease || state.suppressRightClickTicks > 0) {
            state.rightDown = false;
            placementInputHandler.resetDraggedPlacement(state);
            if (!pressed) {
                state.suppressRightClickUntilRelease = false;
            }
            return;
        }

        // A fresh press first resets any earlier dragged placement; consumers clear rightDown so
        // tick() cannot begin dragged placement from a press they handled.
        state.rightDown = pressed;
        if (pressed) {
            placementInputHandler.resetDraggedPlacement(state);
            if (buildInteractionHandler.handleBlueprintRightMousePress(state, mouseX, mouseY)) {
                state.rightDown = false;
                return;
            }
            if (buildInteractionHandler.handleFillRightMousePress(state, mouseX, mouseY)) {
                state.rightDown = false;
                return;
            }
            if (hudInteractionHandler.cancelTaskAt(mouseX, mouseY)) {
                state.rightDown = false;
                return;
            }
            onRightClick(mouseX, mouseY);
            return;
        }

        // A release not claimed by fill or blueprint handling still ends any dragged placement.
        if (buildInteractionHandler.handleFillRightMouseRelease(state)) {
            return;
        }
        if (buildInteractionHandler.handleBlueprintRightMouseRelease(state)) {
            return;
        }
        placementInputHandler.resetDraggedPlacement(state);
    }

    private void handleMiddleMouseButton(boolean pressed, double mouseX, double mouseY) {
        // The cursor is recorded on press so the first rotation delta is measured from the press
        // point, not from an old position.
        state.middleDown = pressed;
        if (pressed) {
            state.lastMouseX = mouseX;
            state.lastMouseY = mouseY;
        }
    }

    /**
     * Opposing keys cancel: W with S gives forward 0, and with none of W, A, S, D held pan is not
     * called; space and either shift key move vertically on their own.
     */
    private void tickCameraPan(long window, double deltaSeconds) {
        float forward = 0.0f;
        float strafe = 0.0f;

        if (isKeyDown(window, GLFW.GLFW_KEY_W)) {
            forward += 1.0f;
        }
        if (isKeyDown(window, GLFW.GLFW_KEY_S)) {
            forward -= 1.0f;
        }
        if (isKeyDown(window, GLFW.GLFW_KEY_A)) {
            strafe -= 1.0f;
        }
        if (isKeyDown(window, GLFW.GLFW_KEY_D)) {
            strafe += 1.0f;
        }

        if (forward != 0.0f || strafe != 0.0f) {
            cameraController.pan(forward, strafe, deltaSeconds);
        }
        if (isKeyDown(window, GLFW.GLFW_KEY_SPACE)) {
            cameraController.ascend(deltaSeconds);
        }
        if (isKeyDown(window, GLFW.GLFW_KEY_LEFT_SHIFT)
            || isKeyDown(window, GLFW.GLFW_KEY_RIGHT_SHIFT)) {
            cameraController.descend(deltaSeconds);
        }
    }

    private void updateHoveredBlock(double mouseX, double mouseY) {
        long perfStart = PerformanceMonitor.start();
        try {
        BuildingModeManager buildManager = modeManager.getBuildingModeManager();
        // With a shaped fill anchor set, the hover is pinned to that anchor, the hovered placement
        // and entity are cleared and client.field_1765 is nulled, skipping the raycast.
        if (modeManager.isBuildMode() && buildManager.isFillMode()
            && buildManager.isShapedFillMode() && buildManager.hasShapedAnchor()) {
            modeManager.getPlacementManager().clearHoveredPlacement();
            state.hoveredBlockPos = buildManager.getShapedAnchor();
            state.hoveredEntity = null;
            client.field_1765 = null;
            return;
        }

        InputRaycastHelper.HoverResult hoverResult = raycastHelper.updateHoverState(
            mouseX,
            mouseY,
            toolContextHandler.isFishingRodActionEnabled()
        );
        state.hoveredBlockPos = hoverResult.blockPos();
        state.hoveredEntity = hoverResult.entity();

        // Logs every 60th raycast-based hover update; the counter does not advance while the
        // shaped anchor pins the hover.
        state.hoverLogCounter++;
        if (state.hoverLogCounter >= 60) {
            state.hoverLogCounter = 0;
            logHover(mouseX, mouseY, hoverResult);
        }
        } finally {
            PerformanceMonitor.record("input.updateHover", perfStart);
        }
    }

    private void onRightClick(double mouseX, double mouseY) {
        // Nothing happens unless both client.field_1724 and client.field_1687 are set; the move
        // path later reads field_1724.
        if (client.field_1724 == null || client.field_1687 == null) return;

        // In build mode a right click always means move, skipping menus, placement and tool
        // actions.
        if (modeManager.isBuildMode()) {
            executeBuildModeMove(mouseX, mouseY);
            return;
        }

        if (modeManager.getContextMenuRenderer().isOpen()) {
            return;
        }

        // Blocks with their own interaction are handled before placement, so right-clicking such a
        // block never falls through to the tool or fallback move paths below.
        if (tryHandleOwnInteractionBlockRightClick(mouseX, mouseY)) {
            return;
        }

        PlacementManager placementManager = modeManager.getPlacementManager();
        PlacementManager.PlacementTarget placementTarget = placementManager.getHoveredPlacementTarget();
        if (placementTarget != null
            && placementInputHandler.tryQueuePlacementTarget(placementManager, placementTarget, true, state)) {
            return;
        }

        // With a placeable item selected but no placement queued, the click ends here instead of
        // becoming a move order.
        if (placementManager.hasPlaceableSelectedItem()) {
            PlacementLog.record("Input", "Ignoring right-click fallback while a placeable block is selected"
                + (placementTarget != null ? " at " + placementTarget.placePos() : ""));
            return;
        }

        // Whatever a tool action does not handle becomes a move to the same hit.
        class_239 hit = raycastHelper.raycastForContext(mouseX, mouseY, toolContextHandler.isFishingRodActionEnabled());
        if (toolContextHandler.tryHandleToolContextAction(hit)) {
            return;
        }

        executeMoveToRightClickTarget(mouseX, mouseY, hit);
    }

    private void onLeftClick(double mouseX, double mouseY) {
        if (client.field_1724 == null || client.field_1687 == null) return;

        ContextMenuRenderer ctxMenu = modeManager.getContextMenuRenderer();

        // An open context menu takes the click itself, and nothing else runs.
        if (ctxMenu.isOpen()) {
            ctxMenu.handleClick(mouseX, mouseY);
            return;
        }

        BuildingModeManager bm = modeManager.getBuildingModeManager();
        // In build mode a click queues the hovered placement unless fill mode is active, and in
        // every case clears the selection and menu.
        if (modeManager.isBuildMode()) {
            if (!bm.isFillMode()) {
                PlacementManager placementManager = modeManager.getPlacementManager();
                placementInputHandler.tryQueuePlacementTarget(
                    placementManager, placementManager.getHoveredPlacementTarget(), true, state);
            }
            modeManager.getSelectionSystem().deselect();
            ctxMenu.hide();
            return;
        }

        // With the fishing-rod action enabled, a water hit opens a menu for that block before the
        // general raycast runs.
        if (toolContextHandler.isFishingRodActionEnabled()) {
            class_3965 waterHit = raycastHelper.raycastFishingWater(mouseX, mouseY);
            if (waterHit != null) {
                ctxMenu.show(List.of(new Selectable.BlockTarget(
                    waterHit.method_17777())), mouseX, mouseY, null, null);
                return;
            }
        }

        class_239 hit = raycastHelper.raycastForContext(mouseX, mouseY, toolContextHandler.isFishingRodActionEnabled());
        SelectionSystem selection = modeManager.getSelectionSystem();

        if (hit instanceof class_3966 entityHit) {
            // Clicking the entity that equals client.field_1724 clears the selection instead of
            // selecting it.
            if (entityHit.method_17782() == client.field_1724) {
                selection.deselect();
                ctxMenu.hide();
                return;
            }
            selection.select(entityHit.method_17782());
            ctxMenu.show(selection.getSelectedTargets(), mouseX, mouseY);
            return;
        }

        // A block hit opens the menu with both a placement target for that block and a move target
        // resolved from the cursor.
        if (hit instanceof class_3965 blockHit) {
            class_2338 blockPos = blockHit.method_17777();
            selection.select(blockPos);
            class_243 moveTarget = raycastHelper.resolveMoveTarget(mouseX, mouseY, blockHit);
            PlacementManager.PlacementTarget menuPlacementTarget =
                modeManager.getPlacementManager().getMenuPlacementTarget(blockPos);
            ctxMenu.show(selection.getSelectedTargets(), mouseX, mouseY, menuPlacementTarget, moveTarget);
            return;
        }

        // A miss clears the selection and hides the menu.
        selection.deselect();
        ctxMenu.hide();
    }

    /**
     * Returns true whenever the hit block has its own interaction, even when no placement is
     * queued, so onRightClick stops there.
     */
    private boolean tryHandleOwnInteractionBlockRightClick(double mouseX, double mouseY) {
        if (client.field_1687 == null) return false;

        class_3965 blockHit = raycastHelper.raycastWorldBlock(mouseX, mouseY);
        if (blockHit == null) return false;

        class_2338 pos = blockHit.method_17777();
        if (!BlockInteractionSupport.hasOwnInteraction(client.field_1687, pos, client.field_1687.method_8320(pos))) {
            return false;
        }

        // From here, later right-button events up to the release are discarded by
        // handleRightMouseButton.
        suppressRightClickUntilRelease();

        // Outside interaction mode a placement is queued only if its support block is the clicked
        // one; otherwise the player moves to the block.
        if (!modeManager.isInteractionMode()) {
            PlacementManager placementManager = modeManager.getPlacementManager();
            PlacementManager.PlacementTarget placementTarget = placementManager.getHoveredPlacementTarget();
            if (placementTarget != null
                && placementTarget.supportPos().equals(pos)
                && placementInputHandler.tryQueuePlacementTarget(placementManager, placementTarget, true, state)) {
                return true;
            }
            executeMoveToRightClickTarget(mouseX, mouseY, blockHit);
            return true;
        }

        modeManager.getActionExecutor().executeInteract(blockHit, "open");
        return true;
    }

    private void executeBuildModeMove(double mouseX, double mouseY) {
        // Build mode uses the plain raycast rather than the context raycast used in other modes.
        executeMoveToRightClickTarget(mouseX, mouseY, raycastHelper.raycast(mouseX, mouseY));
    }

    private void executeMoveToRightClickTarget(double mouseX, double mouseY, class_239 hit) {
        class_243 worldPos = raycastHelper.resolveMoveTarget(mouseX, mouseY, hit);
        // A null move target leaves the click with no effect, and no particles are shown.
        if (worldPos == null) return;

        modeManager.getActionExecutor().executeMoveTo(worldPos);
        // Path particles are drawn from the position returned by client.field_1724.method_19538()
        // to the move target.
        modeManager.getPathfindingManager().showPathParticles(client.field_1724.method_19538(), worldPos);
    }

    private void refreshHover() {
        // Uses the last cursor position stored by onMouseMove, since hotbar key presses carry no
        // mouse coordinates.
        updateHoveredBlock(state.currentMouseX, state.currentMouseY);
    }

    private void endDrag(double mouseX, double mouseY) {
        SelectionSystem selection = modeManager.getSelectionSystem();
        selection.endDrag(cameraController);

        List<Selectable> targets = selection.getSelectedTargets();
        // The menu opens only if the box selected something; isDragging is reset afterwards either
        // way.
        if (!targets.isEmpty()) {
            modeManager.getContextMenuRenderer().show(targets, mouseX, mouseY);
        }

        state.isDragging = false;
    }

    private void logHover(double mouseX, double mouseY, InputRaycastHelper.HoverResult hoverResult) {
        class_243 camPos = hoverResult.cameraPos();
        // Without a camera position nothing is logged; an entity takes precedence over a block,
        // with camera coordinates to one decimal and mouse coordinates in whole pixels.
        if (camPos == null) return;
        if (state.hoveredEntity != null) {
            LOGGER.debug("[Hover] cam=({}, {}, {}) mouse=({}, {}) → entity: {}",
                String.format("%.1f", camPos.field_1352), String.format("%.1f", camPos.field_1351), String.format("%.1f", camPos.field_1350),
                String.format("%.0f", mouseX), String.format("%.0f", mouseY),
                state.hoveredEntity.method_5477().getString());
        } else if (state.hoveredBlockPos != null) {
            LOGGER.debug("[Hover] cam=({}, {}, {}) mouse=({}, {}) → block: {}",
                String.format("%.1f", camPos.field_1352), String.format("%.1f", camPos.field_1351), String.format("%.1f", camPos.field_1350),
                String.format("%.0f", mouseX), String.format("%.0f", mouseY),
                state.hoveredBlockPos);
        } else {
            LOGGER.debug("[Hover] cam=({}, {}, {}) mouse=({}, {}) → MISS",
                String.format("%.1f", camPos.field_1352), String.format("%.1f", camPos.field_1351), String.format("%.1f", camPos.field_1350),
                String.format("%.0f", mouseX), String.format("%.0f", mouseY));
        }
    }

    private boolean isKeyDown(long window, int key) {
        return GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS;
    }
}
