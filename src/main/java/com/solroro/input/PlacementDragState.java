/*
 * Throttles drag placement by remembering the last queued position and the player age from which
 * the next placement is allowed.
 */
package com.solroro.input;

import net.minecraft.class_2338;

/**
 * Tracks queued placement state for drag-placement throttling.
 */
final class PlacementDragState {
    private class_2338 lastPlacementPos;
    private int nextPlacementAge = 0;

    boolean isRepeat(class_2338 placePos) {
        return lastPlacementPos != null && lastPlacementPos.equals(placePos);
    }

    boolean isReady(int playerAge) {
        return playerAge >= nextPlacementAge;
    }

    void recordQueued(class_2338 placePos, int playerAge, int intervalTicks) {
        lastPlacementPos = placePos == null ? null : placePos.method_10062();
        // Negative ages count as 0; e.g. age 100 with a 4-tick interval makes the next placement
        // ready at age 104.
        nextPlacementAge = Math.max(0, playerAge) + intervalTicks;
    }

    void reset() {
        lastPlacementPos = null;
        nextPlacementAge = 0;
    }
}
