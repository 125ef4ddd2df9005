package com.solroro.pathfinding;

import com.solroro.config.SolroRoConfig;

/**
 * Tunable parameters for pathfinding. Adjust these values to change pathfinding behavior.
 */
final class PathingTuning {
    private PathingTuning() {}

    /**
     * Maximum number of steps down the pathfinder is willing to fall in a single move.
     */
    static int maxStepDown() {
        // Any failure reading the config, including errors, falls back to the default drop height.
        try {
            return SolroRoConfig.getInstance().getMaxSafeDropHeight();
        } catch (Throwable ignored) {
            return SolroRoConfig.getDefaultMaxSafeDropHeight();
        }
    }

    /**
     * Maximum number of steps down the pathfinder is willing to fall from a trapped landing.
     * Pit escapes should only recover up to one block, not open another committed drop.
     */
    static int maxPitEscapeStepDown() {
        // Capped at 1. A configured drop height of 0 gives 0, which forbids all downward moves in
        // escapes.
        return Math.min(1, maxStepDown());
    }

    /**
     * Maximum number of blocks climbed upward in a single step.
     */
    static final int MAX_STEP_UP = 1;

    /**
     * Maximum downward drop accepted when clicked endpoints are snapped to a ground goal.
     */
    static int goalSnapMaxDrop() {
        // Goal snapping accepts the same drop as a single move.
        return maxStepDown();
    }

    /**
     * Search radius used to snap the player or clicked target onto valid terrain.
     */
    static final int ENDPOINT_SNAP_RADIUS = 3;
}
