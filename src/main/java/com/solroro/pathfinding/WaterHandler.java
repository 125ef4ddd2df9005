package com.solroro.pathfinding;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;

/**
 * Handles water-specific path logic: underwater movement cost and automatic insertion
 * of breathing points (surface stops) for paths that pass through long water runs.
 */
class WaterHandler {

    // =========================================================================
    // Constants
    // =========================================================================

    /** Movement cost for entering a water block. */
    static final int WATER_COST = 15;

    /**
     * Maximum consecutive water-block steps before a breathing point is inserted.
     */
    private static final int MAX_UNDERWATER_CONTINUOUS = 15;

    // =========================================================================
    // State
    // =========================================================================

    private final WalkabilityChecker walkability;

    WaterHandler(WalkabilityChecker walkability) {
        this.walkability = walkability;
    }

    // =========================================================================
    // Cost
    // =========================================================================

    /**
     * Returns the extra movement cost for entering the block at {@code pos}.
     * Water blocks cost {@link #WATER_COST}, everything else costs 0.
     */
    int waterCost(class_2338 pos) {
        // Added on top of any other step cost: 15 for each water block entered, 0 otherwise.
        return walkability.isWater(pos) ? WATER_COST : 0;
    }

    // =========================================================================
    // Breathing point insertion
    // =========================================================================

    /**
     * Returns {@code true} if the ordered position list contains a continuous run of
     * water blocks that exceeds the maximum underwater travel distance.
     */
    boolean needsBreathingPoint(List<PathNode> path) {
        // Counts consecutive water nodes. Sixteen in a row gives 16 > 15, which is true; exactly
        // 15 is false. An empty path is false.
        int longest = 0;
        int current = 0;
        for (PathNode n : path) {
            if (walkability.isWater(n.pos())) {
                current++;
                longest = Math.max(longest, current);
            } else {
                current = 0;
            }
        }
        return longest > MAX_UNDERWATER_CONTINUOUS;
    }

    /**
     * Returns a new path with a breathing point inserted wherever a continuous underwater
     * run exceeds {@link #MAX_UNDERWATER_CONTINUOUS}. The breathing point is the first open,
     * non-water position above the middle node of the run.
     *
     * @param path Original path
     * @return Extended path with breathing stops inserted
     */
    List<PathNode> insertBreathingPoints(List<PathNode> path) {
        // Paths of zero or one node are copied unchanged, even a single water node. The input list
        // itself is never returned.
        if (path.size() < 2) return new ArrayList<>(path);

        List<PathNode> result = new ArrayList<>();
        // -1 means no run is open. Water nodes are held back, not added, until their run closes,
        // so the whole run can be split.
        int runStart = -1;

        for (int i = 0; i < path.size(); i++) {
            boolean isUnderwater = walkability.isWater(path.get(i).pos());

            if (isUnderwater && runStart < 0) {
                runStart = i;
            } else if (!isUnderwater && runStart >= 0) {
                // a water run just ended at i-1
                int runLen = i - runStart;
                if (runLen > MAX_UNDERWATER_CONTINUOUS) {
                    // insert at most 1 breathing point at the very middle of the run
                    int mid = (runStart + i - 1) / 2;
                    for (int j = runStart; j <= mid; j++) result.add(path.get(j));
                    // find open air just above the water at the midpoint
                    class_2338 surface = findSurfaceAbove(path.get(mid).pos());
                    // If no open air is found within range, the run is copied without a stop.
                    if (surface != null) result.add(PathNode.normal(surface));
                    for (int j = mid + 1; j < i; j++) result.add(path.get(j));
                } else {
                    for (int j = runStart; j < i; j++) result.add(path.get(j));
                }
                runStart = -1;
            }

            // After a run closes at i, this same dry node is added after the run, which keeps the
            // path order.
            if (!isUnderwater && runStart < 0) {
                result.add(path.get(i));
            }
        }

        // tail run
        if (runStart >= 0) {
            int runLen = path.size() - runStart;
            if (runLen > MAX_UNDERWATER_CONTINUOUS) {
                int mid = (runStart + path.size() - 1) / 2;
                for (int j = runStart; j <= mid; j++) result.add(path.get(j));
                class_2338 surface = findSurfaceAbove(path.get(mid).pos());
                if (surface != null) result.add(PathNode.normal(surface));
                for (int j = mid + 1; j < path.size(); j++) result.add(path.get(j));
            } else {
                for (int j = runStart; j < path.size(); j++) result.add(path.get(j));
            }
        }

        return result;
    }

    /**
     * Searches upward from {@code pos} (up to 32 blocks) for the first position where both it
     * and the block above are passable and free of water. Returns {@code null} if none is found.
     */
    private class_2338 findSurfaceAbove(class_2338 pos) {
        // Checks at most 32 feet positions; the highest head block tested is 33 above pos.
        for (int dy = 1; dy <= 32; dy++) {
            class_2338 check = pos.method_10086(dy);
            class_2338 head = check.method_10084();
            // check is the feet position, head the block above it
            if (!walkability.isWater(check) && !walkability.isWater(head)
                    && walkability.isPassable(check) && walkability.isPassable(head)) {
                // Returns the feet position. isPassable has already rejected virtual and tree
                // blocks there.
                return check;
            }
        }
        return null;
    }
}
