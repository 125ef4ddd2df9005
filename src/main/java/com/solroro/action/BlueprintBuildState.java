/*
 * Immutable progress of a blueprint build: the target queue, the next index to place, the player
 * age before which no placement happens, and a restock in progress or null.
 */
package com.solroro.action;

import java.util.List;

record BlueprintBuildState(List<BlueprintBuildTarget> queue, int index, int nextPlaceTick, MaterialRestockState restockState) implements ActionState {
    BlueprintBuildState {
        // A null queue becomes empty, and List.copyOf rejects null elements.
        queue = queue == null ? List.of() : List.copyOf(queue);
    }

    BlueprintBuildState(List<BlueprintBuildTarget> queue, int index, int nextPlaceTick) {
        this(queue, index, nextPlaceTick, null);
    }

    /**
     * Moving to the next index also drops any restock.
     */
    BlueprintBuildState withIndexAndCooldown(int nextIndex, int nextPlaceTick) {
        return new BlueprintBuildState(queue, nextIndex, nextPlaceTick, null);
    }

    BlueprintBuildState withRestock(MaterialRestockState restockState) {
        return new BlueprintBuildState(queue, index, nextPlaceTick, restockState);
    }

    BlueprintBuildState clearRestockAndSetCooldown(int nextPlaceTick) {
        return new BlueprintBuildState(queue, index, nextPlaceTick, null);
    }
}
