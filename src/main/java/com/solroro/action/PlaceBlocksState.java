/*
 * Immutable progress through a queue of placement targets; each with-method returns a new state
 * and leaves the receiver unchanged.
 */
package com.solroro.action;

import com.solroro.placement.PlacementManager;

import java.util.ArrayList;
import java.util.List;

record PlaceBlocksState(List<PlacementManager.PlacementTarget> queue, int index) implements ActionState {
    /**
     * A null queue becomes empty. List.copyOf stores an unmodifiable list and rejects null
     * elements.
     */
    PlaceBlocksState {
        queue = queue == null ? List.of() : List.copyOf(queue);
    }

    PlaceBlocksState withIndex(int nextIndex) {
        return new PlaceBlocksState(this.queue, nextIndex);
    }

    /**
     * A null target returns this same state.
     */
    PlaceBlocksState withAppended(PlacementManager.PlacementTarget target) {
        if (target == null) {
            return this;
        }
        List<PlacementManager.PlacementTarget> nextQueue = new ArrayList<>(this.queue);
        nextQueue.add(target);
        return new PlaceBlocksState(nextQueue, this.index);
    }
}
