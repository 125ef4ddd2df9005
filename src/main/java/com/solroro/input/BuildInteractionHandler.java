/*
 * Turns mouse presses, drags and releases in build mode into calls on BuildingModeManager for
 * fill, shaped fill, wall and blueprint editing. Each press handler that takes the event sets a
 * capture flag on the shared InputSessionState and clears isDragging and taskQueueMouseCaptured.
 * The matching release handler ends the interaction and clears the same flags. A boolean result
 * tells the caller whether the event was consumed. World positions come from InputRaycastHelper,
 * while clicks on preview blocks are tested with a separate camera ray against each block's box.
 * Click trackers in the session state turn repeated clicks on previews into menu openings.
 */
package com.solroro.input;

import com.solroro.building.BuildingModeManager;
import com.solroro.camera.CameraController;
import com.solroro.manager.RTSModeManager;
import com.solroro.menu.BlueprintNameScreen;

import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3965;

/**
 * Holds no per-interaction state of its own; everything that must survive between press, drag and
 * release lives in InputSessionState or BuildingModeManager.
 */
final class BuildInteractionHandler {

    /**
     * Length multiplier for the preview ray; preview blocks beyond its reach cannot be clicked.
     */
    private static final double PREVIEW_RAYCAST_DISTANCE = 200.0;

    private final class_310 client;
    private final RTSModeManager modeManager;
    private final InputRaycastHelper raycastHelper;
    private final PlacementInputHandler placementInputHandler;

    private final CameraController cameraController;

    BuildInteractionHandler(
        class_310 client,
        RTSModeManager modeManager,
        CameraController cameraController,
        InputRaycastHelper raycastHelper,
        PlacementInputHandler placementInputHandler
    ) {
        this.client = client;
        this.modeManager = modeManager;
        this.cameraController = cameraController;
        this.raycastHelper = raycastHelper;
        this.placementInputHandler = placementInputHandler;
    }

    /**
     * Returns false outside build or fill mode so other handlers can take the press; once in fill
     * mode the press is consumed even when the raycast misses.
     */
    boolean handleFillMousePress(InputSessionState state, double mouseX, double mouseY) {
        BuildingModeManager bm = modeManager.getBuildingModeManager();
        if (!modeManager.isBuildMode() || !bm.isFillMode()) {
            return false;
        }

        // Capturing here routes the later release to handleFillMouseRelease instead of the general
        // drag or task-queue handling.
        state.fillMouseCaptured = true;
        state.isDragging = false;
        state.taskQueueMouseCaptured = false;

        if (bm.isShapedFillMode()) {
            return handleShapedFillLeftPress(bm, state, mouseX, mouseY);
        }

        class_3965 hit = raycastHelper.raycastWorldBlock(mouseX, mouseY);
        if (hit != null) {
            // The drag starts at hit.method_17777() offset by hit.method_17780(); every world
            // raycast in this class derives its position this way.
            bm.startFillDrag(hit.method_17777().method_10093(hit.method_17780()));
        }
        return true;
    }

    boolean handleWallMousePress(InputSessionState state, double mouseX, double mouseY) {
        BuildingModeManager bm = modeManager.getBuildingModeManager();
        if (!modeManager.isBuildMode() || !bm.isWallMode()) {
            return false;
        }

        state.wallMouseCaptured = true;
        state.isDragging = false;
        state.taskQueueMouseCaptured = false;

        // Both the anchor test and the preview lookup are computed up front because a closed loop
        // uses the preview and an open loop uses the anchor.
        boolean anchorClicked = isWallAnchorUnderCursor(bm, mouseX, mouseY);
        class_2338 clickedPreview = findPreviewBlockUnderCursor(mouseX, mouseY);
        // On a closed loop, a click on a preview block is consumed and only opens the menu when
        // registerClick returns true; clicks elsewhere fall through and start a new anchor.
        if (bm.isWallClosed()) {
            if (clickedPreview != null && bm.isPreviewPosition(clickedPreview)) {
                if (state.wallPreviewClicks.registerClick(System.currentTimeMillis())) {
                    bm.openFillBlockMenu(mouseX, mouseY);
                }
                return true;
            }
        } else if (anchorClicked) {
            // Clicking any anchor preview closes the loop and clears the tracker, so the next
            // preview click is counted from zero.
            bm.closeWallLoop();
            state.wallPreviewClicks.clear();
            return true;
        }

        class_3965 hit = raycastHelper.raycastWorldBlock(mouseX, mouseY);
        if (hit != null) {
            class_2338 nodePos = hit.method_17777().method_10093(hit.method_17780());
            // While a loop is open each hit appends a node; with no anchor, or with a closed loop,
            // the hit starts a fresh anchor instead.
            if (bm.hasWallAnchor() && !bm.isWallClosed()) {
                bm.addWallNode(nodePos);
            } else {
                bm.startWallAnchor(nodePos);
            }
            // The tracker is cleared only when the raycast hit something, so a missed click leaves
            // earlier clicks counted.
            state.wallPreviewClicks.clear();
        }
        return true;
    }

    boolean handleBlueprintMousePress(InputSessionState state, double mouseX, double mouseY) {
        BuildingModeManager bm = modeManager.getBuildingModeManager();
        if (!modeManager.isBuildMode()) {
            return false;
        }

        // Create mode: a repeated click on the selection preview names the blueprint, and any
        // other click starts a new region drag.
        if (bm.isBlueprintCreateMode()) {
            state.blueprintMouseCaptured = true;
            state.isDragging = false;
            state.taskQueueMouseCaptured = false;
            class_2338 clickedPreview = findPreviewBlockUnderCursor(mouseX, mouseY);
            if (clickedPreview != null && bm.isBlueprintPreviewPosition(clickedPreview)) {
                if (state.fillPreviewClicks.registerClick(System.currentTimeMillis())) {
                    client.method_1507(new BlueprintNameScreen());
                    // The capture is dropped once the name screen opens, so the release does not
                    // reach endBlueprintCreateDrag in handleBlueprintMouseRelease.
                    state.blueprintMouseCaptured = false;
                }
                return true;
            }

            class_3965 hit = raycastHelper.raycastWorldBlock(mouseX, mouseY);
            if (hit != null) {
                bm.startBlueprintCreateDrag(hit.method_17777().method_10093(hit.method_17780()));
            }
            return true;
        }

        if (bm.hasSelectedBlueprintPreview()) {
            // While the anchor still floats, a click on it fixes it and records the time on
            // blueprintPreviewClicks without testing it.
            if (!bm.isBlueprintAnchorFixed()) {
                if (isBlueprintAnchorUnderCursor(bm, mouseX, mouseY)) {
                    bm.fixBlueprintAnchor();
                    state.blueprintPreviewClicks.recordClick(System.currentTimeMillis());
                    state.blueprintMouseCaptured = true;
                    state.isDragging = false;
                    state.taskQueueMouseCaptured = false;
                    return true;
                }
                // A click away from the floating anchor is consumed only when some preview block
                // is under the cursor, and nothing else is done with it.
                return findPreviewBlockUnderCursor(mouseX, mouseY) != null;
            }

            if (isBlueprintAnchorUnderCursor(bm, mouseX, mouseY)) {
                // With a fixed anchor, the build menu opens only if the anchor is itself a preview
                // position and registerClick accepts the click; otherwise the press starts moving
                // the anchor.
                if (bm.isBlueprintPreviewPosition(bm.getBlueprintAnchor())
                    && state.blueprintPreviewClicks.registerClick(System.currentTimeMillis())) {
                    bm.openBlueprintBuildMenu(mouseX, mouseY);
                    return true;
                }
                state.blueprintMouseCaptured = true;
                state.isDragging = false;
                state.taskQueueMouseCaptured = false;
                bm.beginBlueprintAnchorMove();
                return true;
            }
            class_2338 clickedPreview = findPreviewBlockUnderCursor(mouseX, mouseY);
            if (clickedPreview != null && bm.isBlueprintPreviewPosition(clickedPreview)) {
                if (state.blueprintPreviewClicks.registerClick(System.currentTimeMillis())) {
                    bm.openBlueprintBuildMenu(mouseX, mouseY);
                }
                return true;
            }
        }

        // False when there is no blueprint action here, so the press can go to other handlers.
        return false;
    }

    /**
     * Keeps the unfixed blueprint anchor under the cursor; once fixed, or outside build mode, this
     * does nothing.
     */
    void updateFloatingBlueprintPreview(double mouseX, double mouseY) {
        BuildingModeManager bm = modeManager.getBuildingModeManager();
        if (!modeManager.isBuildMode()
            || !bm.hasSelectedBlueprintPreview()
            || bm.isBlueprintAnchorFixed()) {
            return;
        }

        class_3965 hit = raycastHelper.raycastWorldBlock(mouseX, mouseY);
        if (hit != null) {
            bm.updateFloatingBlueprintAnchor(hit.method_17777().method_10093(hit.method_17780()));
        }
    }

    /**
     * Moves the trailing node of an open wall loop with the cursor; it stops once the loop is
     * closed or has no anchor.
     */
    void updateFloatingWallPreview(double mouseX, double mouseY) {
        BuildingModeManager bm = modeManager.getBuildingModeManager();
        if (!modeManager.isBuildMode() || !bm.isWallMode() || !bm.hasWallAnchor() || bm.isWallClosed()) {
            return;
        }

        class_3965 hit = raycastHelper.raycastWorldBlock(mouseX, mouseY);
        if (hit != null) {
            bm.updateFloatingWallNode(hit.method_17777().method_10093(hit.method_17780()));
        }
    }

    /**
     * Returns false when no fill drag is active so the caller can treat the motion differently.
     * Drags are projected by raycastHorizontalPlaneBlock at the height the anchor's method_10264()
     * gives, and a null anchor still consumes the motion.
     */
    boolean updateFillDrag(double mouseX, double mouseY) {
        BuildingModeManager bm = modeManager.getBuildingModeManager();
        if (!modeManager.isBuildMode() || !bm.isFillMode() || !bm.isFillDragging()) {
            return false;
        }

        if (bm.isShapedFillMode()) {
            class_2338 anchor = bm.getShapedAnchor();
            if (anchor == null) return true;

            class_2338 planePos = raycastHelper.raycastHorizontalPlaneBlock(mouseX, mouseY, anchor.method_10264());
            if (planePos != null) {
                // Only one of anchor moving or size dragging is applied; if neither is active the
                // motion is consumed with no change.
                if (bm.isShapedAnchorDragging()) {
                    bm.updateShapedAnchor(planePos);
                } else if (bm.isShapedSizeDragging()) {
                    bm.updateShapedSize(planePos);
                }
            }
            return true;
        }

        class_2338 regionStart = bm.getRegionStart();
        if (regionStart == null) return true;

        class_2338 planePos = raycastHelper.raycastHorizontalPlaneBlock(mouseX, mouseY, regionStart.method_10264());
        if (planePos != null) {
            bm.updateFillDrag(planePos);
        }
        return true;
    }

    boolean updateBlueprintDrag(double mouseX, double mouseY) {
        BuildingModeManager bm = modeManager.getBuildingModeManager();
        if (!modeManager.isBuildMode()) {
            return false;
        }
        // A region drag in create mode is tracked by the same isFillDragging flag that plain fill
        // uses.
        if (bm.isBlueprintCreateMode() && bm.isFillDragging()) {
            class_2338 regionStart = bm.getRegionStart();
            if (regionStart == null) return true;

            class_2338 planePos = raycastHelper.raycastHorizontalPlaneBlock(mouseX, mouseY, regionStart.method_10264());
            if (planePos != null) {
                bm.updateBlueprintCreateDrag(planePos);
            }
            return true;
        }
        // Moving the anchor needs both the drag flag and a fixed anchor; a floating anchor is
        // moved by updateFloatingBlueprintPreview instead.
        if (bm.isBlueprintAnchorDragging() && bm.isBlueprintAnchorFixed()) {
            class_2338 anchor = bm.getBlueprintAnchor();
            if (anchor == null) return true;

            class_2338 planePos = raycastHelper.raycastHorizontalPlaneBlock(mouseX, mouseY, anchor.method_10264());
            if (planePos != null) {
                bm.updateBlueprintAnchor(planePos);
            }
            return true;
        }
        return false;
    }

    boolean handleFillMouseRelease(InputSessionState state, double mouseX, double mouseY) {
        BuildingModeManager bm = modeManager.getBuildingModeManager();
        if (!state.fillMouseCaptured) {
            return false;
        }

        // The drag is ended only if fill mode and the drag are still active, but the capture is
        // cleared in every case so flags never stay set after a mode change.
        if (modeManager.isBuildMode() && bm.isFillMode() && bm.isFillDragging()) {
            if (bm.isShapedFillMode()) {
                bm.endShapedInteraction();
            } else {
                bm.endFillDrag(mouseX, mouseY);
            }
        }

        state.fillMouseCaptured = false;
        state.isDragging = false;
        state.taskQueueMouseCaptured = false;
        return true;
    }

    boolean handleBlueprintMouseRelease(InputSessionState state) {
        if (!state.blueprintMouseCaptured) {
            return false;
        }

        BuildingModeManager bm = modeManager.getBuildingModeManager();
        if (modeManager.isBuildMode()) {
            // In create mode the create drag is ended on every captured release, even if the press
            // did not start one.
            if (bm.isBlueprintCreateMode()) {
                bm.endBlueprintCreateDrag();
            } else if (bm.isBlueprintAnchorDragging()) {
                bm.endBlueprintAnchorMove();
            }
        }

        state.blueprintMouseCaptured = false;
        state.isDragging = false;
        state.taskQueueMouseCaptured = false;
        return true;
    }

    /**
     * Wall presses act immediately, so the release has nothing to finish and only clears the
     * flags.
     */
    boolean handleWallMouseRelease(InputSessionState state) {
        if (!state.wallMouseCaptured) {
            return false;
        }

        state.wallMouseCaptured = false;
        state.isDragging = false;
        state.taskQueueMouseCaptured = false;
        return true;
    }

    boolean handleFillRightMousePress(InputSessionState state, double mouseX, double mouseY) {
        BuildingModeManager bm = modeManager.getBuildingModeManager();
        // Applies only to shaped fill with an anchor in place; any other right press is left to
        // other handlers.
        if (!modeManager.isBuildMode() || !bm.isFillMode() || !bm.isShapedFillMode() || !bm.hasShapedAnchor()) {
            return false;
        }

        // The press is captured even off the anchor, so the release still calls
        // endShapedInteraction even though no size drag began.
        state.fillRightMouseCaptured = true;
        if (isFillAnchorUnderCursor(bm, mouseX, mouseY)) {
            bm.beginShapedSizeDrag();
        }
        return true;
    }

    boolean handleBlueprintRightMousePress(InputSessionState state, double mouseX, double mouseY) {
        BuildingModeManager bm = modeManager.getBuildingModeManager();
        if (!modeManager.isBuildMode() || !bm.hasSelectedBlueprintPreview() || !bm.isBlueprintAnchorFixed()) {
            return false;
        }

        // Right-clicking the fixed anchor rotates the blueprint, and the result from
        // rotateSelectedBlueprintClockwise decides whether the press is consumed.
        if (isBlueprintAnchorUnderCursor(bm, mouseX, mouseY)) {
            return bm.rotateSelectedBlueprintClockwise();
        }

        class_2338 clickedPreview = findPreviewBlockUnderCursor(mouseX, mouseY);
        if (clickedPreview != null && bm.isBlueprintPreviewPosition(clickedPreview)) {
            // A right press on a preview block moves the anchor, using a separate right-button
            // capture so the left-button release logic is not triggered.
            state.blueprintRightMouseCaptured = true;
            bm.beginBlueprintAnchorMove();
            return true;
        }

        return false;
    }

    boolean handleBlueprintRightMouseRelease(InputSessionState state) {
        if (!state.blueprintRightMouseCaptured) {
            return false;
        }
        // Ends the anchor move unconditionally; the capture flag is the only guard.
        modeManager.getBuildingModeManager().endBlueprintAnchorMove();
        state.blueprintRightMouseCaptured = false;
        return true;
    }

    boolean handleFillRightMouseRelease(InputSessionState state) {
        if (!state.fillRightMouseCaptured) {
            return false;
        }
        // Ends the shaped interaction whether or not the matching press started a size drag.
        modeManager.getBuildingModeManager().endShapedInteraction();
        state.fillRightMouseCaptured = false;
        return true;
    }

    private boolean handleShapedFillLeftPress(BuildingModeManager bm, InputSessionState state, double mouseX, double mouseY) {
        // With an anchor placed, every left press is consumed; the anchor takes precedence over
        // any preview block in front of it.
        if (bm.hasShapedAnchor()) {
            boolean anchorClicked = isFillAnchorUnderCursor(bm, mouseX, mouseY);
            class_2338 clickedPreview = anchorClicked ? bm.getShapedAnchor() : findPreviewBlockUnderCursor(mouseX, mouseY);
            if (clickedPreview != null && bm.isPreviewPosition(clickedPreview)) {
                if (state.fillPreviewClicks.registerClick(System.currentTimeMillis())) {
                    bm.openFillBlockMenu(mouseX, mouseY);
                    // The menu opens on a repeated click and the capture is dropped so the release
                    // does not end a shaped interaction.
                    state.fillMouseCaptured = false;
                } else {
                    // A single click starts a move only when it lands on the anchor; a single
                    // click on another preview block does nothing.
                    if (bm.isShapedAnchor(clickedPreview)) {
                        bm.beginShapedAnchorMove();
                    }
                }
                return true;
            }
            return true;
        }

        // With no anchor yet, the hovered block position is preferred and the raycast is only a
        // fallback; if both are missing, no anchor is placed.
        class_2338 anchorPos = state.hoveredBlockPos;
        if (anchorPos == null) {
            class_3965 hit = raycastHelper.raycastWorldBlock(mouseX, mouseY);
            if (hit != null) {
                anchorPos = hit.method_17777().method_10093(hit.method_17780());
            }
        }
        if (anchorPos != null) {
            bm.startShapedFillAnchor(anchorPos);
        }
        return true;
    }

    private boolean isFillAnchorUnderCursor(BuildingModeManager bm, double mouseX, double mouseY) {
        class_2338 anchor = bm.getShapedAnchor();
        if (anchor == null) {
            return false;
        }

        PreviewRay ray = previewRay(mouseX, mouseY);
        return ray != null && raycastPreviewBlock(anchor, ray) != null;
    }

    /**
     * Each wall anchor preview position is tested in turn, returning true at the first hit.
     */
    private boolean isWallAnchorUnderCursor(BuildingModeManager bm, double mouseX, double mouseY) {
        if (!bm.hasWallAnchor()) return false;

        PreviewRay ray = previewRay(mouseX, mouseY);
        if (ray == null) return false;

        for (class_2338 anchorPos : bm.getWallAnchorPreviewPositions()) {
            if (raycastPreviewBlock(anchorPos, ray) != null) {
                return true;
            }
        }
        return false;
    }

    private boolean isBlueprintAnchorUnderCursor(BuildingModeManager bm, double mouseX, double mouseY) {
        class_2338 anchor = bm.getBlueprintAnchor();
        if (anchor == null) return false;

        PreviewRay ray = previewRay(mouseX, mouseY);
        return ray != null && raycastPreviewBlock(anchor, ray) != null;
    }

    /**
     * Returns the preview block whose hit point is nearest the camera, compared by squared
     * distance; for hits at distance 5 and 8 the values 25 and 64 pick the first.
     */
    private class_2338 findPreviewBlockUnderCursor(double mouseX, double mouseY) {
        BuildingModeManager bm = modeManager.getBuildingModeManager();
        // Not previewing, or having no positions in getBlueprintPositions, gives null before any
        // ray is built.
        if (!bm.isPreviewing() || bm.getBlueprintPositions().isEmpty()) {
            return null;
        }

        PreviewRay ray = previewRay(mouseX, mouseY);
        if (ray == null) return null;

        class_2338 closestPos = null;
        double closestDistanceSq = Double.MAX_VALUE;
        for (class_2338 pos : bm.getBlueprintPositions()) {
            class_243 hit = raycastPreviewBlock(pos, ray);
            if (hit == null) continue;

            double distanceSq = hit.method_1025(ray.start());
            if (distanceSq < closestDistanceSq) {
                closestDistanceSq = distanceSq;
                closestPos = pos;
            }
        }
        return closestPos;
    }

    /**
     * The ray runs from the camera position to that position plus the screen direction scaled by
     * PREVIEW_RAYCAST_DISTANCE; a null direction gives no ray.
     */
    private PreviewRay previewRay(double mouseX, double mouseY) {
        class_243 rayStart = cameraController.getCameraPos();
        class_243 direction = cameraController.screenToRayDirection(mouseX, mouseY);
        if (direction == null) return null;
        return new PreviewRay(rayStart, rayStart.method_1019(direction.method_1021(PREVIEW_RAYCAST_DISTANCE)));
    }

    private class_243 raycastPreviewBlock(class_2338 pos, PreviewRay ray) {
        // Builds a class_238 box from pos and returns the point method_992 yields for the segment,
        // or null when its Optional is empty.
        return new class_238(pos).method_992(ray.start(), ray.end()).orElse(null);
    }

    /**
     * Holds the segment endpoints so one ray can be tested against many preview boxes.
     */
    private record PreviewRay(class_243 start, class_243 end) {
    }
}
