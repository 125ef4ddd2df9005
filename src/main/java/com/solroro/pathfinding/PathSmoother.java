/*
 * Shortens a walking path by dropping intermediate nodes whenever a straight line to a later node
 * passes a cell-by-cell check. smooth greedily jumps to the furthest reachable node and never
 * skips past a node that needs a leaf break. canWalkDirectly steps along the line and snaps each
 * cell to a standable Y through Pathfinder. It rejects hazards, trees, cut corners, climbs of more
 * than one block, and drops that are too deep or carry a high pit penalty.
 */
package com.solroro.pathfinding;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;

class PathSmoother {
    private static final int MAX_STEP_UP = 1;
    private static final int MAX_SMOOTHABLE_DOWNWARD_PENALTY = 24;

    private final WalkabilityChecker walkability;
    private final ObstacleDetector obstacles;
    private final PitDetector pits;
    private final Pathfinder pathfinder;

    PathSmoother(WalkabilityChecker walkability, ObstacleDetector obstacles, PitDetector pits, Pathfinder pathfinder) {
        this.walkability = walkability;
        this.obstacles = obstacles;
        this.pits = pits;
        this.pathfinder = pathfinder;
    }

    /**
     * Paths of two nodes or fewer are returned as a copy. Later nodes are tried from the end
     * backwards, so the first success is the furthest one; if none passes, the next node is kept,
     * so each pass advances by at least one. For example, with five nodes where 0→4 fails but 0→3
     * passes, the result is nodes 0, 3 and 4.
     */
    List<PathNode> smooth(List<PathNode> path) {
        if (path.size() <= 2) {
            return new ArrayList<>(path);
        }

        List<PathNode> smoothed = new ArrayList<>();
        smoothed.add(path.get(0));
        int currentIdx = 0;

        while (currentIdx < path.size() - 1) {
            int furthest = currentIdx + 1;

            for (int i = path.size() - 1; i > currentIdx; i--) {
                // The range runs from currentIdx+1 up to but not including i, so a leaf-break node
                // may be the target itself but is never jumped over.
                if (hasLeafBreakBetween(path, currentIdx + 1, i)) {
                    continue;
                }
                if (canWalkDirectly(path.get(currentIdx).pos(), path.get(i).pos())) {
                    furthest = i;
                    break;
                }
            }

            smoothed.add(path.get(furthest));
            currentIdx = furthest;
        }

        return smoothed;
    }

    private boolean hasLeafBreakBetween(List<PathNode> path, int fromIdx, int toIdxExclusive) {
        for (int j = fromIdx; j < toIdxExclusive; j++) {
            if (path.get(j).needsLeafBreak()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rejects any target higher than the start, so upward stretches are never shortcut.
     * Intermediate cells are rounded points along the line. For example, from (0,0) to (4,2) it
     * takes four steps: (1,1), (2,1), (3,2) and then the target (4,2), because Math.round rounds
     * halves upward.
     */
    private boolean canWalkDirectly(class_2338 from, class_2338 to) {
        if (to.method_10264() > from.method_10264()) {
            return false;
        }

        int dx = to.method_10263() - from.method_10263();
        int dz = to.method_10260() - from.method_10260();
        int steps = Math.max(Math.abs(dx), Math.abs(dz));
        // Same column: by this point the target is not higher, so this passes only when the Y
        // values are equal.
        if (steps == 0) {
            return to.method_10264() == from.method_10264();
        }

        int fromY = from.method_10264();
        int prevY = fromY;
        class_2338 prevPos = from;

        for (int i = 1; i <= steps; i++) {
            int x;
            int z;
            int y;

            if (i == steps) {
                x = to.method_10263();
                z = to.method_10260();
                y = to.method_10264();
            } else {
                double t = (double) i / steps;
                x = (int) Math.round(from.method_10263() + dx * t);
                z = (int) Math.round(from.method_10260() + dz * t);
                // Y is searched relative to the previous cell's Y, so the line can follow gentle
                // slopes; Integer.MIN_VALUE means no standable cell was found.
                y = pathfinder.findStandableY(x, z, prevY);
                if (y == Integer.MIN_VALUE) {
                    return false;
                }
            }

            class_2338 checkPos = new class_2338(x, y, z);
            if (!walkability.isStandableAt(x, y, z)) {
                return false;
            }
            if (walkability.isHazardous(checkPos) || walkability.isHazardous(checkPos.method_10084())) {
                return false;
            }
            if (obstacles.isTreeBlockingBodyColumn(x, y, z)) {
                return false;
            }
            // Rasterised diagonal moves must not squeeze between two blocked cardinal cells.
            if (isDiagonalStep(prevPos, checkPos) && !canTraverseDiagonalStep(prevPos, checkPos)) {
                return false;
            }

            int heightDiff = y - prevY;
            if (heightDiff > MAX_STEP_UP) {
                return false;
            }
            // Drops are first limited by the tuned maximum step down, then by the pit detector,
            // where Integer.MAX_VALUE means the drop is forbidden.
            if (heightDiff < 0) {
                if (-heightDiff > PathingTuning.maxStepDown()) {
                    return false;
                }
                int pitPenalty = pits.downwardPenalty(checkPos, prevPos);
                if (pitPenalty == Integer.MAX_VALUE) {
                    return false;
                }
                // Smoothing is only allowed across drops whose pit penalty stays low.
                if (pitPenalty > MAX_SMOOTHABLE_DOWNWARD_PENALTY) {
                    return false;
                }
            }

            prevY = y;
            prevPos = checkPos;
        }

        return true;
    }

    private boolean isDiagonalStep(class_2338 from, class_2338 to) {
        return from.method_10263() != to.method_10263() && from.method_10260() != to.method_10260();
    }

    /**
     * Both cardinal cells next to the diagonal, taken at the starting Y, must be passable at foot
     * and head height.
     */
    private boolean canTraverseDiagonalStep(class_2338 from, class_2338 to) {
        int dx = Integer.compare(to.method_10263(), from.method_10263());
        int dz = Integer.compare(to.method_10260(), from.method_10260());
        if (dx == 0 || dz == 0) {
            return true;
        }

        class_2338 card1 = new class_2338(from.method_10263() + dx, from.method_10264(), from.method_10260());
        class_2338 card2 = new class_2338(from.method_10263(), from.method_10264(), from.method_10260() + dz);
        if (!walkability.isPassable(card1) || !walkability.isPassable(card1.method_10084())) {
            return false;
        }
        return walkability.isPassable(card2) && walkability.isPassable(card2.method_10084());
    }
}
