/*
 * Handles hotbar number keys and drag placement on behalf of the input handler. A hotbar press
 * selects a slot or toggles its placement action and then refreshes the hover; placement requests
 * pass through the repeat and throttle checks held in the session's PlacementDragState before
 * reaching the placement manager.
 */
package com.solroro.input;

import com.solroro.manager.RTSModeManager;
import com.solroro.placement.PlacementLog;
import com.solroro.placement.PlacementManager;

import net.minecraft.class_310;

/**
 * Keeps hotbar/item and placement-input state transitions out of {@link InputHandler}.
 */
final class PlacementInputHandler {
    private final class_310 client;
    private final RTSModeManager modeManager;
    private final int dragPlaceIntervalTicks;

    PlacementInputHandler(class_310 client, RTSModeManager modeManager, int dragPlaceIntervalTicks) {
        this.client = client;
        this.modeManager = modeManager;
        this.dragPlaceIntervalTicks = dragPlaceIntervalTicks;
    }

    /**
     * slot is 0-based (0 to 8). Pressing the already selected slot toggles its action, while any
     * other slot is selected and its action activated; the hover refresh runs after the change so
     * the preview reflects the new item state.
     */
    void handleHotbarKeyPress(int slot, double mouseX, double mouseY, Runnable hoverRefresh) {
        if (client.field_1724 == null || slot < 0 || slot > 8) {
            return;
        }

        PlacementManager placementManager = modeManager.getPlacementManager();
        int currentSlot = client.field_1724.method_31548().field_7545;
        if (currentSlot == slot) {
            placementManager.toggleSelectedHotbarItemPlacementActive();
            hoverRefresh.run();
            // The log shows the 1-based slot number of the key that was pressed.
            PlacementLog.record(
                "Input",
                (placementManager.isSelectedHotbarItemActionActive() ? "Activated" : "Deactivated")
                    + " RTS item action for hotbar slot " + (slot + 1)
            );
            return;
        }

        client.field_1724.method_31548().field_7545 = slot;
        placementManager.activateSelectedHotbarItemPlacement();
        hoverRefresh.run();
        PlacementLog.record(
            "Input",
            "Selected hotbar slot " + (slot + 1)
                + (placementManager.isSelectedHotbarItemActionActive()
                ? " and activated RTS item action"
                : " and kept RTS item action inactive")
        );
    }

    boolean tryQueueDraggedPlacement(InputSessionState state) {
        if (client.field_1724 == null || client.field_1687 == null) {
            return false;
        }

        return tryQueuePlacementTarget(
            modeManager.getPlacementManager(),
            modeManager.getPlacementManager().getHoveredPlacementTarget(),
            false,
            state
        );
    }

    /**
     * Queues one placement. With allowFirstPlacementRepeat false, a target at the last queued
     * position is not queued again and the call returns its isSelectablePreview flag, and a
     * request before the throttle age is refused; with it true, both checks are skipped.
     */
    boolean tryQueuePlacementTarget(
        PlacementManager placementManager,
        PlacementManager.PlacementTarget placementTarget,
        boolean allowFirstPlacementRepeat,
        InputSessionState state
    ) {
        if (placementTarget == null) {
            return false;
        }

        if (!allowFirstPlacementRepeat && state.placementDragState.isRepeat(placementTarget.placePos())) {
            return placementTarget.isSelectablePreview();
        }

        // Player age is clamped to 0 or more, and is 0 when there is no player.
        int playerAge = this.client.field_1724 == null ? 0 : Math.max(0, this.client.field_1724.field_6012);
        if (!allowFirstPlacementRepeat && !state.placementDragState.isReady(playerAge)) {
            return false;
        }

        boolean queued = placementManager.requestPlace(placementTarget);
        // Only a successful request starts the throttle interval, so a refused request can be
        // retried right away.
        if (queued) {
            state.placementDragState.recordQueued(
                placementTarget.placePos(),
                playerAge,
                dragPlaceIntervalTicks
            );
            if (!allowFirstPlacementRepeat) {
                PlacementLog.record(
                    "Input",
                    "Drag-queued placement at " + placementTarget.placePos()
                        + " via " + placementTarget.supportPos()
                );
            }
        }
        return queued;
    }

    void resetDraggedPlacement(InputSessionState state) {
        state.placementDragState.reset();
    }
}
